// Stand-in for the YouTube Android Player API's YouTubeThumbnailView, a service of the YouTube app
// that no reachable registry serves. It is a plain ImageView: initialize hands a loader over at once.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        // The stub ignores the developer key and reports success synchronously, whereas the real
        // view connects to the YouTube service asynchronously.
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this));
    }
}
