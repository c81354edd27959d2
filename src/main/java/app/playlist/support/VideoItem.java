/*
 * Holds one parsed playlist row, fixed once built. getTargetPageId decides what a tap does: a
 * folder row moves the list to another page, and a channel row opens its url. getType, getLock and
 * getWall then decide whether that tap opens at once, shows a message, asks first or waits for the
 * key.
 */
package app.playlist.support;

/**
 * One row of the playlist text, as NewsStore.parseItems reads it:
 * page;id;target;type;name;url;code[;lock[;wall]].
 */
public class VideoItem {
    /** The page that lists the row. */
    private final int pageId;
    /** The row's id; below 0 the row is hidden. */
    private final int playlistId;
    /** 0 or above: a folder row and the page it opens; -1: a channel row. */
    private final int targetPageId;
    /** -1 closed, 2 asks the 18+ question, any other value opens. */
    private final int type;
    /** The URL that a channel row opens. */
    private final String url;
    /** The row's text. */
    private final String name;
    /**
     * The row's seventh field, kept as read; no getter exposes it.
     */
    private final String code;
    /** 1 or more: locked until unlocked. */
    private final int lock;
    /** Above 0: the row shows the wall button. */
    private final int wall;

    /**
     * Stores the values as given. ChannelListTest shows that rows without the optional lock and
     * wall fields arrive here as 0 and 0.
     */
    public VideoItem(int pageId, int playlistId, int targetPageId, int type, String url, String name,
                     String code, int lock, int wall) {
        this.pageId = pageId;
        this.playlistId = playlistId;
        this.targetPageId = targetPageId;
        this.type = type;
        this.url = url;
        this.name = name;
        this.code = code;
        this.lock = lock;
        this.wall = wall;
    }

    public int getPageId() {
        return pageId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public int getTargetPageId() {
        return targetPageId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getLock() {
        return lock;
    }

    public int getWall() {
        return wall;
    }
}
