/*
 * Drives the player screen's view model against a real MediaService and reads the outcome back
 * through the shared media session connection, the shadowed notification manager and the shadowed
 * service. setUp builds everything in order: the host app, then the service, then an AppModule
 * whose view model factory and connection every test uses. An observer registered forever records
 * the sequence of playback states and, the first time each state is seen, the action titles of the
 * notification shown at that moment. Each test starts a station by id and waits with
 * AndroidHost.idleUntil until a condition holds. It then compares the recorded state sequence, the
 * metadata, the history rows or the notification contents.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.media.MediaSessionConnection;
import com.cylavel.coreradio.service.MediaService;
import com.cylavel.coreradio.ui.activity.viewmodel.HomeActivityViewModel;
import com.cylavel.coreradio.ui.activity.viewmodel.RadioPlayerActivityViewModel;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import streamserver.StreamServer;

/**
 * Playback of the data-file stations from the player screen's view model through the media
 * session connection, MediaService, StreamSolver and the player, against the local stream server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.OldMediaButtonAudioManager.class)
public class PlaybackTest {

    private App app;
    private AppModule appModule;
    private MediaService service;
    private RadioPlayerActivityViewModel viewModel;
    /**
     * Consecutive repeats are collapsed, so updates of buffering, buffering, playing are stored as
     * buffering then playing.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Holds one entry per playback state, taken from the notification present when that state was
     * first delivered; putIfAbsent keeps later deliveries of the same state from overwriting it.
     */
    private final Map<Integer, List<String>> notificationActions = new HashMap<>();
    private MediaSessionConnection connection;

    @Before
    public void setUp() throws Exception {
        app = AndroidHost.start();
        AndroidHost.keepInProcessSession();
        service = AndroidHost.startMediaService(app);
        appModule = new AppModule(app);
        viewModel = appModule.radioPlayerActivityViewModelFactory().create(RadioPlayerActivityViewModel.class);
        connection = appModule.mediaSessionConnection();
        connection.getPlaybackState().observeForever(playbackState -> {
            int state = playbackState.getState();
            // The boxed last entry is compared with an int, so it is unboxed and the two compare
            // by value rather than by identity.
            if (states.isEmpty() || states.get(states.size() - 1) != state) states.add(state);
            notificationActions.putIfAbsent(state, actionTitles(shownNotification()));
        });
    }

    @After
    public void tearDown() throws Exception {
        viewModel.stopMediaSession();
        AndroidHost.idleUntil(() -> true);
    }

    @Test
    public void preparedRadioBuffersThenPlaysTheStreamTitleAndCountsThePlay() throws Exception {
        // No history row exists for station 1 before the play, so the count checked at the end can
        // only come from this playback.
        assertNull(appModule.historyRadioRepository().getById(1));

        viewModel.startMediaSession(radio(1));

        // Waiting for the stream's own title in the artist field means the player has read
        // metadata from the stream, which is later than the playing state alone.
        assertTrue(AndroidHost.idleUntil(() -> StreamServer.STREAM_TITLE.equals(artist())));
        // The slice starts at the first buffering state, so states recorded before it are ignored;
        // after it, only playing may follow.
        assertEquals(Arrays.asList(PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PLAYING),
                states.subList(states.indexOf(PlaybackStateCompat.STATE_BUFFERING), states.size()));
        // The title key carries the station name, while the artist key carries the stream title.
        assertEquals("Sample FM", connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals(1, appModule.historyRadioRepository().getById(1).getNumPlayed());
    }

    @Test
    public void failingFirstUrlMovesToTheNext() throws Exception {
        // StreamSolverTest resolves station 5 to a gone URL first and a working backup stream
        // second.
        viewModel.startMediaSession(radio(5));

        assertTrue(AndroidHost.idleUntil(() -> StreamServer.STREAM_TITLE.equals(artist())));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        // No error state means the move to the second URL happened within one playback, without a
        // failure being published.
        assertFalse(states.contains(PlaybackStateCompat.STATE_ERROR));
    }

    @Test
    public void allUrlsFailingGiveTheErrorStateAndStop() throws Exception {
        // StreamSolverTest resolves station 6 to an empty list, so there is no URL to play.
        viewModel.startMediaSession(radio(6));

        assertTrue(AndroidHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_STOPPED));
        // From buffering on, the sequence must be exactly error and then stopped, with nothing in
        // between.
        assertEquals(Arrays.asList(PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_ERROR,
                PlaybackStateCompat.STATE_STOPPED),
                states.subList(states.indexOf(PlaybackStateCompat.STATE_BUFFERING), states.size()));
        // The service ended by stopping itself, not by being stopped from outside.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void radioChosenWhileTheFormerOnesStreamsResolveKeepsPlaying() throws Exception {
        // station 6 resolves to no stream, which would end in the error state and a stop
        viewModel.startMediaSession(radio(6));
        // Station 1 is started at once, before station 6's resolution has finished, so the later
        // choice has to win.
        viewModel.startMediaSession(radio(1));

        assertTrue(AndroidHost.idleUntil(() -> StreamServer.STREAM_TITLE.equals(artist())));
        Thread.sleep(1000); // past station 6's resolution
        // Idling after the sleep lets any late result from station 6 be processed, so a stale
        // result would show up as the error state or as a state other than playing.
        AndroidHost.idleUntil(() -> true);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertFalse(states.contains(PlaybackStateCompat.STATE_ERROR));
    }

    @Test
    public void quickPlayerBarLookupsOfAClearedViewModelPublishNothing() throws Exception {
        // the radio lookups wait on this scheduler, so each change comes while the earlier ones wait
        TestScheduler io = new TestScheduler();
        // Every io scheduler request returns the test scheduler; the reset in finally gives later
        // tests the default schedulers again.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            // A private store lets the test clear the home view model when it chooses, which runs
            // its onCleared.
            ViewModelStore store = new ViewModelStore();
            HomeActivityViewModel home = new ViewModelProvider(store, appModule.homeActivityViewModelFactory())
                    .get(HomeActivityViewModel.class);
            viewModel.startMediaSession(radio(1));
            assertTrue(AndroidHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_BUFFERING));
            // Clearing after buffering has been reached means every lookup still queued belongs to
            // a view model that is already cleared.
            store.clear();

            // Releases all queued work at once; the null that follows shows that none of it
            // published a radio.
            io.triggerActions();
            AndroidHost.idleUntil(() -> true);
            assertNull(home.getRadioObservable().getValue());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void notificationShowsTheRadioAndTheActionsOfEachStateUntilStop() throws Exception {
        viewModel.startMediaSession(radio(3));
        assertTrue(AndroidHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING));

        // The last posted notification is taken as the one shown.
        Notification playing = shownNotification();
        assertEquals("Rock Wave", playing.extras.getString(Notification.EXTRA_TITLE));
        // The notification must be the service's foreground notification, not just one that was
        // posted.
        assertTrue(shadowOf(service).isLastForegroundNotificationAttached());
        // While buffering the only action is stop; while playing the actions are pause, stop and
        // share, in that order.
        assertEquals(Arrays.asList(text(R.string.stop)), notificationActions.get(PlaybackStateCompat.STATE_BUFFERING));
        assertEquals(Arrays.asList(text(R.string.pause), text(R.string.stop), text(R.string.share)), actionTitles(playing));

        viewModel.stopMediaSession();

        assertTrue(AndroidHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_STOPPED));
        // After the stop, no notification is left posted.
        assertNull(shownNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private Radio radio(long id) {
        // Blocks on the lookup; RadioServiceTest shows that an unknown id ends in
        // NoSuchElementException instead of a null radio.
        return appModule.radioService().getById(id).blockingGet();
    }

    private int state() {
        PlaybackStateCompat playbackState = connection.getPlaybackState().getValue();
        // -1 marks that no state has been published yet and stays apart from the state constants
        // the tests wait for.
        return playbackState == null ? -1 : playbackState.getState();
    }

    private String artist() {
        MediaMetadataCompat metadata = connection.getNowPlaying().getValue();
        // Null when no metadata has been published, so STREAM_TITLE.equals(artist()) returns false
        // instead of throwing.
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
    }

    private String text(int id) {
        return app.getString(id);
    }

    private Notification shownNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Null when nothing has been posted, which actionTitles turns into an empty list.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static List<String> actionTitles(Notification notification) {
        List<String> titles = new ArrayList<>();
        // A null notification or one without actions gives an empty list, so states reached before
        // any notification exists are stored as empty.
        if (notification != null && notification.actions != null) {
            for (Notification.Action action : notification.actions) titles.add(String.valueOf(action.title));
        }
        return titles;
    }
}
