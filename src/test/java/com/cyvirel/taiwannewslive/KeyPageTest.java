/*
 * Checks the key page (pager page 2) with and without the companion app installed, and that
 * showing it starts the ads. Each test starts fresh and offline with YouTube present; an install
 * must happen before WelcomeScreen is constructed for the page to see it on first show.
 */
package com.cyvirel.taiwannewslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KeyPageTest {

    @Before
    public void setUp() throws Exception {
        WelcomeScreen.freshStart();
        WelcomeScreen.offlineWithYouTube();
    }

    @Test
    public void withoutTheCompanionAppTheKeyPageOffersIt() throws Exception {
        WelcomeScreen screen = new WelcomeScreen();
        screen.showPage(2);

        assertEquals(screen.activity.getString(R.string.you_not_have_key), text(screen, R.id.coin_count_text));
        assertEquals("Get the key?", text(screen, R.id.timer));
        // On the key page the title has no page number in parentheses.
        assertEquals("Taiwan News Live", screen.title());
        View offer = screen.activity.findViewById(R.id.show_video_button);
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.performClick();
        ChannelListTest.assertStorePageOffered(screen);
    }

    @Test
    public void withTheCompanionAppTheKeyIsGot() throws Exception {
        WelcomeScreen.install("com.example.renthouse");
        WelcomeScreen screen = new WelcomeScreen();
        screen.showPage(2);

        assertEquals(screen.activity.getString(R.string.you_got_key), text(screen, R.id.coin_count_text));
        assertEquals(View.GONE, screen.activity.findViewById(R.id.show_video_button).getVisibility());
        // With the key, the title gains a fixed prefix before the app name.
        assertTrue(screen.title().startsWith("\uD83D\uDD11"));
    }

    @Test
    public void keyPageStartsTheAdsOnce() throws Exception {
        // Showing the key page once must log exactly one MobileAds entry.
        new WelcomeScreen().showPage(2);

        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
    }

    private static String text(WelcomeScreen screen, int id) {
        return ((TextView) screen.activity.findViewById(id)).getText().toString();
    }
}
