package app.playlist.support;

/**
 * One row of the playlist text, as NewsStore.parseItems reads it:
 * page;id;target;mode;name;url;code[;lock[;wall]].
 */
public class VideoItem {
    /** The page that lists the row. */
    private final int width;
    /** The row's id; below 0 the row is hidden. */
    private final int height;
    /** 0 or above: a folder row and the page it opens; -1: a channel row. */
    private final int index;
    /** -1 closed, 2 asks the 18+ question, any other value opens. */
    private final int position;
    /** The URL that a channel row opens. */
    private final String title;
    /** The row's text. */
    private final String thumbnailUrl;
    private final String code;
    /** 1 or more: locked until unlocked. */
    private final int duration;
    /** Above 0: the row shows the wall button. */
    private final int count;

    public VideoItem(int width, int height, int index, int position, String title, String thumbnailUrl,
                     String code, int duration, int count) {
        this.width = width;
        this.height = height;
        this.index = index;
        this.position = position;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.code = code;
        this.duration = duration;
        this.count = count;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }
}
