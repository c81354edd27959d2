/*
 * The public field names are the JSON keys text, videoId and b_love, so renaming one stops stored
 * favourites from loading.
 */
package com.cyvirel.taiwannewslive.video;

/**
 * One favourite video. Gson stores a list of them in the favourites preference.
 */
public class VideoEntry {
    public String text;
    public String videoId;
    public boolean b_love;

    public VideoEntry(String text, String videoId, boolean b_love) {
        this.text = text;
        this.videoId = videoId;
        this.b_love = b_love;
    }
}
