/*
 * Sends one screen view and one event through AnalyticsManager, then reads the hits that the
 * GoogleAnalytics instance recorded for the app. The two new hits are found by counting from where
 * the list stood before the calls. The screen view is checked for its type and screen name, and
 * the event for its category, action, label and the screen name left by the earlier screen view.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;

import com.cylavel.coreradio.manager.AnalyticsManager;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** AnalyticsManager hands screen views and events to its Google Analytics tracker. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void screenViewAndEventReachTheTracker() {
        App app = AndroidHost.start();
        AnalyticsManager analytics = new AnalyticsManager(app);
        // Hits may already be recorded while the app starts, so the new ones are located from this
        // offset rather than from zero.
        int before = GoogleAnalytics.getInstance(app).getSentHits().size();

        analytics.sendScreenView(AnalyticsManager.SCREEN_HOME_ACTIVITY);
        analytics.sendEvent(AnalyticsManager.CATEGORY_VIEW, AnalyticsManager.EVENT_GENRE_SELECTED, "Jazz");

        List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getSentHits();
        assertEquals(before + 2, hits.size());
        Map<String, String> screen = hits.get(before);
        assertEquals("screenview", screen.get("&t"));
        assertEquals("Home Activity", screen.get("&cd"));
        Map<String, String> event = hits.get(before + 1);
        assertEquals("event", event.get("&t"));
        assertEquals("View", event.get("&ec"));
        assertEquals("Genre Selected", event.get("&ea"));
        assertEquals("Jazz", event.get("&el"));
        // The event carries the screen name although sendEvent was not given one, so the screen
        // view sent first must stay on the tracker.
        assertEquals("Home Activity", event.get("&cd"));
    }
}
