/*
 * Drives the channel list of the packaged playlist through the WelcomeScreen helper, starting each
 * test from a fresh, offline state with YouTube present. Rows are addressed by child index on page
 * 0: 0 is a folder, 1 a channel, 3 a closed row, 4 an 18+ row, 5 a locked row and 6 a row with a
 * wall. Titles carry the current page number in parentheses. The static helpers below are shared
 * with the other test classes for menus, dialogs and started intents.
 */
package com.cyvirel.taiwannewslive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import app.playlist.support.NewsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
    private static final String URL = "https://www.youtube.com/playlist?list=";

    @Before
    public void setUp() throws Exception {
        WelcomeScreen.freshStart();
        // Offline, so the list comes from the saved or the packaged playlist rather than from a
        // download.
        WelcomeScreen.offlineWithYouTube();
    }

    @Test
    public void startShowsPageZeroOfThePackagedPlaylist() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();

        assertEquals("Taiwan News Live(0)", screen.title());
        // Rows are numbered from 1 in list order, and the 18+ row gets the "*18+" prefix before
        // its number.
        assertEquals(Arrays.asList("(1)News channels", "(2)Morning News", "(3)Evening News", "(4)Old Channel",
                "*18+(5)Late Night", "(6)Members Only", "(7)News Wall"), screen.rows());
    }

    @Test
    public void savedPlaylistWinsOverThePackagedOne() throws Exception {
        // A saved playlist in pref_TaiwanNewsLive replaces the packaged one entirely: one saved
        // row leaves one row.
        WelcomeScreen.prefs().edit().putString("pref_TaiwanNewsLive", "0;1;-1;0;Saved;" + URL + "PLsaved;tw\n").commit();

        assertEquals(Arrays.asList("(1)Saved"), new WelcomeScreen().rows());
    }

    @Test
    public void parsingSkipsBadLinesAndDefaultsTheLockAndWall() throws Exception {
        // Trace: the "//" line is skipped; "0;1;-1" and the six-field line are too short; id -3 is
        // negative; "x" is not a number, so its whole line is dropped; row 5 gets lock 0 and wall
        // 0; row 6 keeps 2 and 3.
        WelcomeScreen.prefs().edit().putString("pref_TaiwanNewsLive", String.join("\n",
                "// 0;9;-1;0;comment;u;c", "0;1;-1", "0;2;-1;0;few;fields", "0;-3;-1;0;negative;u;c",
                "0;4;-1;0;ninth;u;c;0;x", "0;5;-1;0;plain;u;c", "0;6;-1;0;locked;u;c;2;3")).commit();
        new WelcomeScreen();

        // Comparing the key order checks both which rows survive and that NewsStore.items keeps
        // them in file order.
        assertEquals(Arrays.asList(5, 6), Arrays.asList(NewsStore.items.keySet().toArray()));
        assertEquals(0, NewsStore.items.get(5).getLock());
        assertEquals(0, NewsStore.items.get(5).getWall());
        assertEquals(2, NewsStore.items.get(6).getLock());
        assertEquals(3, NewsStore.items.get(6).getWall());
    }

    @Test
    public void pageShowsAgainAfterTheKeyPage() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        // Child 0 is the folder row; idling lets the posted page change finish before the list is
        // read.
        screen.list().getChildAt(0).performClick();
        WelcomeScreen.idle();
        // Going to the key page and back must keep the list on folder page 1, not reset it to page
        // 0.
        screen.showPage(2);
        screen.showPage(0);

        assertEquals(Arrays.asList("(1)Taipei Live", "(2)Kaohsiung Live"), screen.rows());
    }

    @Test
    public void folderOpensItsPageAndBackAndExitReturn() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        screen.list().getChildAt(0).performClick();
        WelcomeScreen.idle();

        assertEquals("Taiwan News Live(1)", screen.title());
        // On a sub-page the action bar shows the up arrow, and the about and more items are
        // hidden.
        assertTrue((screen.activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(Arrays.asList("(1)Taipei Live", "(2)Kaohsiung Live"), screen.rows());
        RoboMenu menu = menu(screen);
        assertFalse(menu.findItem(R.id.menu_about).isVisible());
        assertFalse(menu.findItem(R.id.action_moreapp).isVisible());

        // Home acts as back: it returns to page 0 with its seven rows and does not finish the
        // activity.
        shadowOf(screen.activity).clickMenuItem(android.R.id.home);
        WelcomeScreen.idle();
        assertEquals("Taiwan News Live(0)", screen.title());
        assertEquals(7, screen.rows().size());
        assertTrue(menu(screen).findItem(R.id.menu_about).isVisible());
        assertFalse(screen.activity.isFinishing());

        shadowOf(screen.activity).clickMenuItem(R.id.menu_exit);
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void channelRowOpensInYouTube() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        screen.list().getChildAt(1).performClick();

        assertOpened(screen, URL + "PLmorningnews01");
    }

    @Test
    public void closedRowShowsMessageAnd18PlusRowAsksFirst() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        // Child 3, "Old Channel", is a closed row, so a tap only shows the close message.
        screen.list().getChildAt(3).performClick();
        assertEquals(screen.activity.getString(R.string.str_close_msg), latestDialogMessage());

        screen.list().getChildAt(4).performClick();
        assertEquals(screen.activity.getString(R.string.str_18_warning), latestDialogMessage());
        // Nothing may start until the 18+ question is answered; the launch happens only after yes.
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
        clickYes();
        assertOpened(screen, URL + "PLlatenight01");
    }

    @Test
    public void wallButtonShowsOnlyOnRowsWithAWallAndOpens() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        // Row 1 has no wall, so its wall button is gone; row 6's wall button is visible and opens
        // a playlist.
        assertEquals(View.GONE, screen.list().getChildAt(1).findViewById(R.id.btn_tv_wall).getVisibility());
        View wall = screen.list().getChildAt(6).findViewById(R.id.btn_tv_wall);
        assertEquals(View.VISIBLE, wall.getVisibility());

        wall.performClick();
        assertOpened(screen, URL + "PLnewswall01");
    }

    @Test
    public void lockedRowOpensOnceTheKeyIsGot() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        // The locked row shows the no-key message and starts nothing.
        screen.list().getChildAt(5).performClick();
        assertEquals(screen.activity.getString(R.string.nokey), latestDialogMessage());
        assertNull(shadowOf(screen.activity).getNextStartedActivity());

        // Once the companion app is installed and the key page button is pressed, the same row
        // opens.
        WelcomeScreen.install("com.example.renthouse");
        screen.showPage(2);
        screen.activity.findViewById(R.id.show_video_button).performClick();
        screen.showPage(0);
        screen.list().getChildAt(5).performClick();
        assertOpened(screen, URL + "PLmembersonly01");
    }

    @Test
    public void aboutShowsNameAndVersionAndMoreOffersTheCompanionApp() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        assertTrue(menu(screen).findItem(R.id.action_moreapp).isVisible());

        shadowOf(screen.activity).clickMenuItem(R.id.menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Taiwan News Live", shadowOf(about).getTitle().toString());
        // Only checks that the version text contains "1.0", since showAboutDialog puts "Version "
        // before it.
        assertTrue(latestDialogMessage().contains("1.0"));

        shadowOf(screen.activity).clickMenuItem(R.id.action_moreapp);
        assertStorePageOffered(screen);
    }

    @Test
    public void rowsFadeIn() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        // With the Choreographer paused, animation frames do not advance, so 20 ms later the
        // folder page's first row is still partly faded in.
        ShadowChoreographer.setPaused(true);
        screen.list().getChildAt(0).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        View row = screen.list().getChildAt(0);
        assertTrue(row.getAlpha() < 1);

        ShadowChoreographer.setPaused(false);
        // One second is well past the 300 ms animation, so alpha must have reached exactly 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, row.getAlpha(), 0);
    }

    static RoboMenu menu(WelcomeScreen screen) {
        // A new menu is built and run through both create and prepare each time, so item
        // visibility reflects the current page.
        RoboMenu menu = new RoboMenu(screen.activity);
        screen.activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        screen.activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void clickYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the click so work the click posts has run before the caller checks its
        // result.
        WelcomeScreen.idle();
    }

    static void assertOpened(WelcomeScreen screen, String url) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // launch and none is counted twice.
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals("com.google.android.youtube", intent.getPackage());
    }

    static void assertStorePageOffered(WelcomeScreen screen) {
        assertEquals(screen.activity.getString(R.string.str_get_renthouse_app), latestDialogMessage());
        clickYes();
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.renthouse", intent.getDataString());
    }
}
