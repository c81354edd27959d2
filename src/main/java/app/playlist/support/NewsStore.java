/*
 * Holds the playlist as a static map keyed by playlist id and fills it from one of three sources.
 * refresh either starts a NewsDownloadTask, which stores fetched text through saveData, or loads
 * stored text through PrefsLoader and falls back to the packaged asset through AssetLoader. Both
 * loaders run on an AsyncTask, but the caller blocks on get(), and both pass the text to
 * parseItems. A download never fills items itself; a later refresh that takes the local path picks
 * up the saved text.
 */
package app.playlist.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.TreeMap;

import news.fetch.NewsDownloadTask;

public class NewsStore {
    /**
     * Replaced as a whole by refresh and never edited in place here; it keeps its old rows when no
     * source yields any.
     */
    public static TreeMap<Integer, VideoItem> items = new TreeMap<Integer, VideoItem>();
    /**
     * Set when the first download starts and never cleared in this class, so every later refresh
     * in the same process takes the local path.
     */
    private static NewsDownloadTask updateTask = null;
    public static boolean unlocked = false;

    private static TreeMap<Integer, VideoItem> loadFromPrefs(Context context) {

        if (context == null) {
            return null;
        }

        TreeMap<Integer, VideoItem> treeMap = null;

        try {
            // get() blocks the calling thread until doInBackground finishes; an interruption or a
            // failure inside the task lands in the catch and yields null.
            treeMap = new NewsStore.PrefsLoader(context).execute().get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return treeMap;
    }

    /**
     * Parses the text of the packaged asset named "data" through AssetLoader and waits for the
     * result. Returns null on a null activity or any failure.
     */
    private static TreeMap<Integer, VideoItem> loadFromAsset(Activity activity) {

        if (activity == null) {
            return null;
        }

        TreeMap<Integer, VideoItem> treeMap = null;

        try {
            treeMap = new NewsStore.AssetLoader(activity).execute().get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return treeMap;
    }

    /**
     * Returns true when a download started or a non-empty map replaced items, and false otherwise,
     * including for a null or finishing activity.
     */
    public static boolean refresh(Activity activity, Handler uiHandler, boolean allowDownload) {

        boolean res = false;

        if (activity != null && activity.isFinishing() == false) {
            if (allowDownload == true && AppHelper.isNetworkConnected(activity) == true
                    && uiHandler != null && updateTask == null) {
                // The stored URL preference wins; the literal is used only when none is set.
                String url = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_data_url", "https://onedrive.live.com/download?cid=YOUR_CID&resid=YOUR_RESID&authkey=YOUR_AUTHKEY");
                updateTask = new NewsDownloadTask(activity, uiHandler, url);
                updateTask.execute();
                // true here only means the task started; items still holds the old rows.
                res = true;
            } else {
                TreeMap<Integer, VideoItem> videoItems = loadFromPrefs(activity);

                if (videoItems == null || videoItems.size() == 0) {
                    // An empty stored list counts as missing, so the asset is tried as well.
                    videoItems = loadFromAsset(activity);
                }

                if (videoItems != null && videoItems.size() != 0) {
                    items = videoItems;
                    res = true;
                }
            }
        }

        return res;
    }


    /**
     * Each kept line holds pageId;playlistId;targetPageId;type;name;url;code with optional lock
     * and wall. For example, "3;12;5;1;News;u;c;1" yields key 12 with lock 1 and wall 0. Rows are
     * keyed by playlistId, so a later row with the same id replaces an earlier one.
     */
    private static TreeMap<Integer, VideoItem> parseItems(String data) {

        if (data == null || data.length() <= 10) {
            return null;
        }

        TreeMap<Integer, VideoItem> treeMap = null;

        try {
            String[] splits = data.split(System.getProperty("line.separator"));

            if (splits != null && splits.length > 0) {

                treeMap = new TreeMap<Integer, VideoItem>();

                for (String line : splits) {

                    if (line != null && line.length() >= 7) {

                        if (line.startsWith("//")) {
                            continue;
                        }

                        // split drops trailing empty fields, so "1;2;3;4;n;u;c;;" has seven fields
                        // and gets lock 0 and wall 0.
                        String[] fields = line.split(";");

                        if (fields != null && fields.length >= 7) {

                            if (fields[0] == null || fields[0].isEmpty() == true) {
                                continue;
                            }

                            if (fields[0].startsWith("//")) {
                                continue;
                            }

                            // A non-numeric id field throws here and drops only this row; the
                            // other lines still load.
                            try {
                                int pageId = Integer.parseInt(fields[0].trim());
                                int playlistId = Integer.parseInt(fields[1].trim());
                                int targetPageId = Integer.parseInt(fields[2].trim());
                                int type = Integer.parseInt(fields[3].trim());
                                String name = fields[4].trim();
                                String url = fields[5].trim();
                                String code = fields[6].trim();

                                int lock = 0;
                                // An empty or missing eighth field leaves lock at 0. The ninth
                                // field has no empty check, so an empty value fails parsing and
                                // drops the row.
                                if (fields.length >= 8 && fields[7] != null && fields[7].trim().isEmpty() == false) {
                                    lock = Integer.parseInt(fields[7].trim());
                                }

                                int wall = 0;
                                if (fields.length >= 9) {
                                    wall = Integer.parseInt(fields[8].trim());
                                }

                                // Rows with a negative playlistId are parsed but not stored.
                                if (playlistId > -1) {
                                    treeMap.put(playlistId, new VideoItem(pageId, playlistId, targetPageId, type, url, name, code, lock, wall));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            treeMap = null;
        }

        return treeMap;
    }

    /**
     * Stores the raw text, not the parsed map, under the key PrefsLoader reads. commit() writes
     * before returning, so the text is stored by the time the download task reports success.
     */
    synchronized public static void saveData(Activity activity, String data) {

        if (activity == null || data == null) {
            return;
        }

        Context context = activity.getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pref_TaiwanNewsLive", data);
        editor.commit();
    }

    /**
     * Reads the packaged asset.
     */
    private static class AssetLoader extends AsyncTask<Void, Boolean, TreeMap<Integer, VideoItem>> {

        private Activity activity;

        public AssetLoader(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TreeMap<Integer, VideoItem> doInBackground(Void... params) {
            // Text of ten characters or fewer counts as no data, matching the check in parseItems.
            String data = new AppHelper().readAsset(activity, "data");

            if (data != null && data.length() > 10) {
                return NewsStore.parseItems(data);
            }

            return null;
        }

        @Override
        protected void onPostExecute(TreeMap<Integer, VideoItem> treeMap) {
            super.onPostExecute(treeMap);
        }
    }

    /**
     * Reads the text that saveData stored and parses it on the background thread. The result
     * reaches loadFromPrefs only through get(), since onPostExecute adds nothing.
     */
    private static class PrefsLoader extends AsyncTask<Void, Boolean, TreeMap<Integer, VideoItem>> {

        private Context context;

        public PrefsLoader(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TreeMap<Integer, VideoItem> doInBackground(Void... params) {

            String data = null;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

            if (preferences.contains("pref_TaiwanNewsLive") == true) {
                data = preferences.getString("pref_TaiwanNewsLive", null);

                if(data != null && data.length() > 10) {
                    return NewsStore.parseItems(data);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(TreeMap<Integer, VideoItem> treeMap) {
            super.onPostExecute(treeMap);
        }
    }
}
