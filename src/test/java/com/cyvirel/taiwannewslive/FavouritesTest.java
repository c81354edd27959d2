/*
 * Covers the favourites page, the saved MyFavority preference that feeds it, playback of a tapped
 * favourite, and the update check run at start. Favourites are seeded as Gson JSON before
 * WelcomeScreen is constructed, because WelcomeActivity.onCreate loads them once. Removals show at
 * once but reach the preference only when the activity stops. The last test calls the private
 * checkUpdateInfo by reflection with a fake update manager, so the flexible update path runs
 * without Google Play.
 */
package com.cyvirel.taiwannewslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import news.fetch.AppUpdateChecker;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() throws Exception {
        WelcomeScreen.freshStart();
        WelcomeScreen.offlineWithYouTube();
    }

    private static SharedPreferences saved() {
        // The favourites live under key MyFavority_key in the MyFavority preferences file, as a
        // JSON array of VideoEntry objects.
        return WelcomeScreen.context().getSharedPreferences("MyFavority", Context.MODE_PRIVATE);
    }

    private static ListView showFavourites(WelcomeScreen screen) {
        // Page 1 of the pager is the favourites page; its ListView exists only once that page is
        // shown.
        screen.showPage(1);
        return screen.activity.findViewById(R.id.listview);
    }

    @Test
    public void savedFavouritesShowAndTheHeartRemovesOneForGood() throws Exception {
        saved().edit().putString("MyFavority_key", "[{\"text\":\"First\",\"videoId\":\"vid1\",\"b_love\":true},"
                + "{\"text\":\"Second\",\"videoId\":\"vid2\",\"b_love\":true}]").commit();
        WelcomeScreen screen = new WelcomeScreen();
        ListView list = showFavourites(screen);

        assertEquals(2, list.getChildCount());
        assertEquals("(1)First", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.thumbnail);
        // The thumbnail starts as the loading_thumbnail drawable until an image is loaded.
        assertEquals(R.drawable.loading_thumbnail, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        View heart = list.getChildAt(0).findViewById(R.id.btn_love);
        // A selected heart means the entry is loved; tapping it removes the entry from the list.
        assertTrue(heart.isSelected());

        heart.performClick();
        WelcomeScreen.idle();
        assertEquals(1, list.getChildCount());
        assertEquals("(1)Second", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // The removal is written by WelcomeActivity.onStop, so the stored text is checked only
        // after the activity is stopped.
        screen.controller.pause().stop();
        assertFalse(saved().getString("MyFavority_key", "").contains("vid1"));
        assertTrue(saved().getString("MyFavority_key", "").contains("vid2"));
    }

    @Test
    public void heartRemovesAFavouriteListedAfterOneWithoutId() throws Exception {
        // The first entry has no videoId, so it loads as null; tapping the second entry's heart
        // must remove that entry, not the one without an id.
        saved().edit().putString("MyFavority_key", "[{\"text\":\"No id\",\"b_love\":true},"
                + "{\"text\":\"Second\",\"videoId\":\"vid2\",\"b_love\":true}]").commit();
        ListView list = showFavourites(new WelcomeScreen());
        list.getChildAt(1).findViewById(R.id.btn_love).performClick();
        WelcomeScreen.idle();

        assertEquals(1, list.getChildCount());
        assertEquals("(1)No id", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void noFavouritesShowsNoData() throws Exception {
        ListView list = showFavourites(new WelcomeScreen());

        // An empty list hides the ListView and shows the tv_nodata view in the same parent.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void tappedFavouritePlaysInYouTube() throws Exception {
        saved().edit().putString("MyFavority_key", "[{\"text\":\"First\",\"videoId\":\"vid1\",\"b_love\":true}]").commit();
        WelcomeScreen screen = new WelcomeScreen();
        ListView list = showFavourites(screen);
        list.performItemClick(list.getChildAt(0), 0, 0);

        ChannelListTest.assertOpened(screen, "https://www.youtube.com/watch?v=vid1");
    }

    @Test
    public void updateCheckAsksPlayAtStartWithoutHarm() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();

        // Under Robolectric the update request only logs that the AppUpdateService is unavailable,
        // and the activity must keep running.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").get(0).msg.contains("AppUpdateService"));
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void offeredFlexibleUpdateShowsTheNoticeAndStartsTheFlexibleFlow() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        FakeAppUpdateManager manager = new FakeAppUpdateManager(screen.activity);
        // The fake reports a flexible update to version 2, so checkUpdateInfo should show the
        // update notice and start the flexible flow, which the fake records as a visible
        // confirmation dialog.
        manager.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        Task<AppUpdateInfo> info = manager.getAppUpdateInfo();
        Method check = AppUpdateChecker.class.getDeclaredMethod("checkUpdateInfo", AppUpdateManager.class, Task.class, AppUpdateInfo.class);
        check.setAccessible(true);
        check.invoke(new AppUpdateChecker(screen.activity), manager, info, info.getResult());

        assertEquals(screen.activity.getString(R.string.str_new_app_verison_notify), ChannelListTest.latestDialogMessage());
        assertTrue(manager.isConfirmationDialogVisible());
    }
}
