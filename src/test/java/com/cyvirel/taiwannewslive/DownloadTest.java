/*
 * Points the playlist download at a local HttpServer and checks what is shown and saved. Each test
 * sets served, and optionally dropped, before constructing WelcomeScreen, because the handler
 * reads them on the first request. A good download replaces the list and the saved text; a body of
 * 50 characters or fewer, or one cut off partway, leaves the saved text in place.
 */
package com.cyvirel.taiwannewslive;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The playlist download, against a local HTTP server that the download URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String ROWS = "0;1;-1;0;Served One;https://www.youtube.com/playlist?list=PLone;tw\n"
            + "0;2;-1;0;Served Two;https://www.youtube.com/playlist?list=PLtwo;tw\n";
    private HttpServer server;
    private String served;
    private boolean dropped = false;
    private int requests = 0;

    @Before
    public void setUp() throws Exception {
        WelcomeScreen.freshStart();
        // Port 0 lets the system pick a free port, which is then written into pref_data_url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/playlist", exchange -> {
            requests++;
            byte[] body = served.getBytes(StandardCharsets.UTF_8);
            // A length of 0 makes HttpServer send the body chunked; throwing before close then
            // leaves the chunked stream without its end, so the client sees a truncated download.
            exchange.sendResponseHeaders(200, dropped ? 0 : body.length);
            exchange.getResponseBody().write(body);
            if (dropped) {
                exchange.getResponseBody().flush();
                throw new IOException("connection dropped before the body's end");
            }
            exchange.close();
        });
        server.start();
        WelcomeScreen.prefs().edit()
                .putString("pref_data_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/playlist").commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadFillsTheListAndIsSaved() throws Exception {
        served = ROWS;
        WelcomeScreen screen = new WelcomeScreen();

        assertEquals(Arrays.asList("(1)Served One", "(2)Served Two"), screen.rows());
        assertEquals("Taiwan News Live(0)", screen.title());
        assertEquals(ROWS, WelcomeScreen.prefs().getString("pref_TaiwanNewsLive", null));
    }

    @Test
    public void downloadOf50CharactersOrFewerKeepsTheSavedText() throws Exception {
        WelcomeScreen.prefs().edit().putString("pref_TaiwanNewsLive", ROWS).commit();
        // This body is 37 characters, which is within the 50-character limit in the test name, so
        // it is rejected; requests being 1 shows the download was tried once and not retried.
        served = "0;1;-1;0;Short;https://youtu.be/x;tw\n";
        WelcomeScreen screen = new WelcomeScreen();

        assertEquals(1, requests);
        assertEquals(Arrays.asList("(1)Served One", "(2)Served Two"), screen.rows());
        assertEquals(ROWS, WelcomeScreen.prefs().getString("pref_TaiwanNewsLive", null));
    }

    @Test
    public void downloadCutOffPartwayKeepsTheSavedText() throws Exception {
        WelcomeScreen.prefs().edit().putString("pref_TaiwanNewsLive", ROWS).commit();
        // The cut text ends partway through its second row, so it must not reach the list or
        // replace the saved text.
        served = "0;1;-1;0;Cut One;https://www.youtube.com/playlist?list=PLone;tw\n0;2;-1;0;Cut Tw";
        dropped = true;
        WelcomeScreen screen = new WelcomeScreen();

        assertEquals(Arrays.asList("(1)Served One", "(2)Served Two"), screen.rows());
        assertEquals(ROWS, WelcomeScreen.prefs().getString("pref_TaiwanNewsLive", null));
    }
}
