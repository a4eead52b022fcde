/*
 * Opens the radio player screen the way the app does, with IntentUtil's player intent built for a
 * station loaded through RadioService, and checks what it shows and what its buttons do. Before
 * each test the host app and MediaService are started. The activity is then built through
 * Robolectric's full setup. Results are read from view visibility, the activity's player state
 * manager and radio service, the next activity recorded by the shadow, and the ad-tracking shared
 * preferences.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.ui.activity.RadioPlayerActivity;
import com.cylavel.coreradio.ui.activity.RecentRadiosActivity;
import com.cylavel.coreradio.util.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The radio player screen as the app opens it (IntentUtil's intent, the Dagger graph, the media
 * session connected to MediaService).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.OldMediaButtonAudioManager.class)
public class RadioPlayerActivityTest {

    /**
     * Key in the ad-tracking preferences under which the recent-item counter is stored.
     */
    private static final String RECENT_ITEM = "INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM";

    private App app;
    private RadioService radioService;

    @Before
    public void hostSteps() throws Exception {
        app = AndroidHost.start();
        AndroidHost.startMediaService(app);
        radioService = new AppModule(app).radioService();
    }

    @Test
    public void openingARadioShowsIt() {
        RadioPlayerActivity activity = open(2);
        assertEquals("Jazz Lounge", text(activity, R.id.player_header_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_play_action).getVisibility());
        // Before any playback, play is shown and stop is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.player_stop_action).getVisibility());
    }

    @Test
    public void playAndStopChangeTheControls() {
        RadioPlayerActivity activity = open(2);
        View play = activity.findViewById(R.id.player_play_action);
        View stop = activity.findViewById(R.id.player_stop_action);

        AndroidHost.keepInProcessSession();
        play.performClick();
        // The controls change asynchronously, so the test waits for stop to appear and then checks
        // that play is hidden.
        assertTrue(AndroidHost.idleUntil(() -> stop.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, play.getVisibility());
        // The player state manager records the station's id as a long.
        assertEquals(2L, activity.getPlayerStateManager().getActiveRadio());

        stop.performClick();
        assertTrue(AndroidHost.idleUntil(() -> play.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, stop.getVisibility());
    }

    @Test
    public void bookmarkAddsAndRemovesTheFavorite() {
        RadioPlayerActivity activity = open(4);
        View bookmark = activity.findViewById(R.id.player_controls_favorite);

        bookmark.performClick();
        // Each state is checked right after its click with no idling, so the favorite write is
        // visible at once.
        assertTrue(activity.getRadioService().isFavorite(4L));
        bookmark.performClick();
        assertFalse(activity.getRadioService().isFavorite(4L));
    }

    @Test
    public void shareSendsTheRadiosText() {
        RadioPlayerActivity activity = open(3);
        activity.findViewById(R.id.player_controls_share).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must hold the station name followed by "!" and end with a details?id=
        // parameter naming this app's package.
        assertTrue(text, text.contains("Rock Wave!"));
        assertTrue(text, text.endsWith("details?id=" + app.getPackageName()));
    }

    /** With no ad served, a recent radio opens on every turn, the one where an ad is due too. */
    @Test
    public void recentRowOpensAnotherRadioAndAdvancesTheAdCounter() {
        // Station 5 is put into history so the recent list has a row to click.
        radioService.addToHistory(radio(5));

        RadioPlayerActivity activity = open(2);
        clickFirstRecent(activity);
        assertEquals(5L, openedRadio(activity).getId());
        // Opening another station finishes the current player screen.
        assertTrue(activity.isFinishing());
        // One click on a recent row moves the counter from 0 to 1.
        assertEquals(1L, adCount());

        // the placement's turn (its remote-config value is 3): an ad is due but none is served
        app.getSharedPreferences("PREFERENCE_AD_TRACKING", Context.MODE_PRIVATE).edit().putLong(RECENT_ITEM, 3L).commit();
        activity = open(2);
        clickFirstRecent(activity);
        assertEquals(5L, openedRadio(activity).getId());
        // On the turn where an ad is due, the counter still reads 3 afterwards and the station
        // opens anyway.
        assertEquals(3L, adCount());
    }

    @Test
    public void moreOpensRecentRadios() {
        radioService.addToHistory(radio(5));
        RadioPlayerActivity activity = open(2);

        activity.findViewById(R.id.recent_radio_more).performClick();

        assertEquals(RecentRadiosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The more button opens the recent radios screen and finishes this one.
        assertTrue(activity.isFinishing());
    }

    private RadioPlayerActivity open(long radioId) {
        // setup runs create, start, postCreate, resume and visible, so the views are laid out
        // before the test touches them.
        return Robolectric.buildActivity(RadioPlayerActivity.class,
                IntentUtil.getRadioPlayerActivityIntent(app, radio(radioId))).setup().get();
    }

    private Radio radio(long id) {
        return radioService.getById(id).blockingGet();
    }

    private long adCount() {
        return app.getSharedPreferences("PREFERENCE_AD_TRACKING", Context.MODE_PRIVATE).getLong(RECENT_ITEM, 0);
    }

    private static void clickFirstRecent(RadioPlayerActivity activity) {
        RecyclerView recent = activity.findViewById(R.id.player_recent_radios_recycle_view);
        // Rows are bound asynchronously, so the wait for a first child has to come before the
        // click.
        assertTrue(AndroidHost.idleUntil(() -> recent.getChildCount() > 0));
        recent.getChildAt(0).findViewById(R.id.recent_radio_layout).performClick();
    }

    private static Radio openedRadio(RadioPlayerActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The player intent carries the station as a parcelable under this key.
        return started.getParcelableExtra("INTENT_DOMAIN_RADIO");
    }

    private static String text(RadioPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
