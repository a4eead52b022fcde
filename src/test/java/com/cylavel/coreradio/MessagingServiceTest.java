/*
 * Feeds RemoteMessage objects built from bundles into MessagingService.onMessageReceived and then
 * reads what was posted through the shadow NotificationManager. A message with a notification part
 * should produce exactly one notification carrying its title and body. A data-only message should
 * produce none.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.cylavel.coreradio.service.MessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** MessagingService, the push handler: a message with a notification part is shown, others not. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private App app;
    private MessagingService service;

    @Before
    public void setUp() {
        app = AndroidHost.start();
        // The service is only created, not started, because the tests call onMessageReceived on it
        // directly.
        service = Robolectric.buildService(MessagingService.class).create().get();
    }

    @Test
    public void messageWithNotificationPartPostsItsTitleAndBody() {
        Bundle data = new Bundle();
        // These keys make up the message's notification part. The next test leaves them out and
        // sends only data.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.notification.title", "New station");
        data.putString("gcm.notification.body", "Listen now");
        service.onMessageReceived(new RemoteMessage(data));

        List<Notification> posted = notifications();
        // Exactly one notification is expected, so the title and body are read from the first
        // entry.
        assertEquals(1, posted.size());
        assertEquals("New station", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Listen now", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Bundle data = new Bundle();
        data.putString("station", "7");
        service.onMessageReceived(new RemoteMessage(data));

        // With no notification part present, the handler posts nothing at all.
        assertTrue(notifications().isEmpty());
    }

    /**
     * Returns every notification posted so far, as recorded by the shadow of the app's
     * NotificationManager.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }
}
