/*
 * Exercises media/MediaPlayer directly against the local stream server. A listener registered in
 * setUp turns the player's callbacks into fields that the tests poll with AndroidHost.idleUntil,
 * and the player is released after each test.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cylavel.coreradio.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import streamserver.StreamServer;

/** media/MediaPlayer against the local stream server. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {

    private App app;
    /**
     * JUnit creates a new test instance per test method, so each test gets a fresh player and
     * cleared flags.
     */
    private final MediaPlayer player = new MediaPlayer();
    private boolean ready;
    private boolean error;
    private String info;

    @Before
    public void setUp() {
        app = AndroidHost.start();
        player.addListener(new MediaPlayer.MediaPlayerListener() {
            @Override public void onReady() { ready = true; }
            @Override public void onInfo(String metadata) { info = metadata; }
            @Override public void onError() { error = true; }
        });
    }

    @After
    public void tearDown() {
        player.release();
    }

    @Test
    public void streamGetsReadyThenPlaysAndReportsItsTitle() throws Exception {
        // StreamServer.start() returns the port it serves on, and that port goes into the stream
        // URL.
        player.prepare(app, "http://127.0.0.1:" + StreamServer.start() + "/stream/x");
        assertTrue(AndroidHost.idleUntil(() -> ready));
        // Being ready does not mean playing: playback only begins with start().
        assertFalse(player.isPlaying());

        assertTrue(player.start());
        assertTrue(player.isPlaying());
        // The title arrives through onInfo some time after playback begins, so the test waits for
        // it.
        assertTrue(AndroidHost.idleUntil(() -> info != null));
        assertEquals(StreamServer.STREAM_TITLE, info);
        assertFalse(error);
    }

    @Test
    public void unreachableUrlReportsAnError() throws Exception {
        // The failure is only reported through onError. ready never becomes true, and start() then
        // refuses with false.
        player.prepare(app, "http://127.0.0.1:8099/none");
        assertTrue(AndroidHost.idleUntil(() -> error));
        assertFalse(ready);
        assertFalse(player.start());
    }
}
