/*
 * Sets up the preferences or the offline state before constructing WelcomeScreen, because the
 * activity reads them as it starts. It then prints the title line and each visible row.
 */
package com.cyvirel.taiwannewslive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: launches WelcomeActivity under Robolectric on a device that has YouTube,
 * waits until the channel list has settled and prints what the screen shows. Run by the README's
 * start command only; -Ddata.url=URL points the playlist download at that address, and without
 * it the device is offline, so the saved or packaged playlist shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("data.url");
        if (url != null) {
            // commit writes synchronously, so the download URL is stored before the activity
            // starts and reads it.
            WelcomeScreen.prefs().edit().putString("pref_data_url", url).commit();
            WelcomeScreen.install("com.google.android.youtube");
        } else {
            WelcomeScreen.offlineWithYouTube();
        }
        // Constructing the screen is what launches the activity; it must come after the setup
        // above.
        WelcomeScreen screen = new WelcomeScreen();
        System.out.println("== " + screen.title());
        for (String row : screen.rows()) {
            System.out.println(row);
        }
    }
}
