/*
 * Downloads the playlist text, stores it through NewsStore.saveData and reports progress to the
 * caller's handler. A start message is posted from doInBackground. onPostExecute then posts a
 * finished message followed by a result message whose arg1 is 1 on success.
 */
package news.fetch;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.playlist.support.NewsStore;

public class NewsDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    private Activity activity;
    private Handler handler;
    private String url;
    private String content = "";
    private static final String charsetName = "UTF-8";

    public NewsDownloadTask(Activity activity, Handler handler, String url) {
        this.activity = activity;
        this.handler = handler;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // A blank URL returns before the start message is sent, but onPostExecute still posts both
        // closing messages.
        if(url == null || url.trim().isEmpty() == true) {
            return Boolean.FALSE;
        }

        if(handler != null ) {
            // Clears everything still queued on the handler, not only this task's messages.
            handler.removeCallbacksAndMessages(null);
            // download started
            Message handlerMessage = new Message();
            handlerMessage.what = 9437237;
            handler.sendMessage(handlerMessage);
        }

        content = TextFetcher.fetchText(url, charsetName);

        // Text of 50 characters or fewer counts as a failed download and is not saved.
        if (content != null && content.trim().isEmpty() == false && content.length() > 50) {
            NewsStore.saveData(activity, content);
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if(handler != null) {

            // download finished
            Message messageDone = new Message();
            messageDone.what = 9437238;
            handler.sendMessage(messageDone);

            // download result: 1 on success, 0 otherwise
            Message handlerMessage = new Message();
            handlerMessage.what = 7340802;
            handlerMessage.arg1 = result ? 1 : 0;
            handler.sendMessage(handlerMessage);
        }
   }
}
