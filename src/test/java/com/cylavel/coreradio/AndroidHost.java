package com.cylavel.coreradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import com.cylavel.coreradio.media.MediaSessionConnection;
import com.cylavel.coreradio.service.MediaService;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import streamserver.StreamServer;

/**
 * The steps that Android itself takes around the app and Robolectric does not: play services
 * reads its meta-data, FirebaseInitProvider starts Firebase, and binding MediaService creates the
 * service and hands its binder to the media browser. Robolectric's framework media session does
 * not pass transport controls on, so the service and the connection are built on androidx.media's
 * own in-process session (the path it takes below API 21).
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    public static App start() {
        App app = (App) RuntimeEnvironment.getApplication();
        GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(app);
        FirebaseApp.initializeApp(app);
        return app;
    }

    /** Starts the stream server and MediaService, and connects the app's media session connection. */
    public static MediaService startMediaService(App app) throws java.io.IOException {
        StreamServer.start();
        // each test is a new process: no media session connection is left from an earlier one
        ReflectionHelpers.<Map<?, ?>>getStaticField(MediaSessionConnection.class, "instances").clear();
        ComponentName component = new ComponentName(app, MediaService.class);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
        try {
            MediaService service = Robolectric.buildService(MediaService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(component,
                    service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
            MediaSessionConnection connection = MediaSessionConnection.getInstance(app, component);
            if (!idleUntil(() -> connection.getTransportControls() != null)) {
                throw new IllegalStateException("MediaService did not connect");
            }
            return service;
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * The service's notification builds a controller on the session's token, which the in-process
     * session hands out as below API 21: the rest of the test stays on that path (Robolectric sets
     * SDK_INT again for each test).
     */
    public static void keepInProcessSession() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
    }

    /** Runs the main looper while background work goes on, until the condition holds (10 s at most). */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                // real time: Robolectric's SystemClock.sleep only moves its own clock
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The old media button and remote control registrations, which the in-process session makes. */
    @Implements(AudioManager.class)
    public static class OldMediaButtonAudioManager extends ShadowAudioManager {
        @Implementation protected void registerMediaButtonEventReceiver(PendingIntent intent) {}
        @Implementation protected void unregisterMediaButtonEventReceiver(PendingIntent intent) {}
        @Implementation protected void registerMediaButtonEventReceiver(ComponentName component) {}
        @Implementation protected void unregisterMediaButtonEventReceiver(ComponentName component) {}
        @Implementation protected void registerRemoteControlClient(RemoteControlClient client) {}
        @Implementation protected void unregisterRemoteControlClient(RemoteControlClient client) {}
    }
}
