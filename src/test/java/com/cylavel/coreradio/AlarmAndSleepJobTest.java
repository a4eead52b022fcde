/*
 * Runs the alarm and sleep timer jobs end to end: setUp rebinds the JobManager to this test's
 * application and starts the media service. Each test then stores preferences, runs a job by tag
 * on a worker thread, and waits on the main looper until the connection's LiveData shows the
 * expected playback state, then reads the preferences and pending requests by tag.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.cylavel.coreradio.alarm.AlarmClockJob;
import com.cylavel.coreradio.alarm.SleepTimerJob;
import com.cylavel.coreradio.domain.AlarmRadio;
import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.media.MediaSessionConnection;
import com.cylavel.coreradio.ui.activity.viewmodel.RadioPlayerActivityViewModel;
import com.cylavel.coreradio.util.UserPreferencesUtil;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * AlarmClockJob and SleepTimerJob, created by App's JobManager creators and run as android-job
 * runs them, against MediaService through the media session connection and the stream server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.OldMediaButtonAudioManager.class)
public class AlarmAndSleepJobTest {

    private App app;
    private AppModule appModule;
    /**
     * Its browser connects from a post to the main looper, so transport controls and LiveData
     * values appear only after that looper has run.
     */
    private MediaSessionConnection connection;

    @Before
    public void setUp() throws Exception {
        app = AndroidHost.start();
        // Runs first so the JobManager the tests schedule into and query is bound to this test's
        // application.
        freshSingletonsOfEarlierTests(app);
        AndroidHost.keepInProcessSession();
        AndroidHost.startMediaService(app);
        appModule = new AppModule(app);
        connection = appModule.mediaSessionConnection();
    }

    @After
    public void tearDown() throws Exception {
        // Transport controls stay null until the browser has connected, so stop is only sent when
        // a connection exists.
        if (connection.getTransportControls() != null) connection.getTransportControls().stop();
        AndroidHost.idleUntil(() -> true);
    }

    @Test
    public void alarmJobPlaysTheStoredRadioAndDropsAOneShotAlarm() throws Exception {
        // A one-shot alarm with no repeat days for radio 2, whose name the title check expects.
        storeAlarm(radio(2), false, Collections.emptyList());

        assertEquals(Job.Result.SUCCESS, runJob(AlarmClockJob.TAG));

        assertTrue(AndroidHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING));
        assertEquals("Jazz Lounge", connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // Not repeating, so running the job removes the stored alarm and leaves no request under
        // the alarm tag.
        assertNull(UserPreferencesUtil.getAlarmRadio(app));
        assertTrue(JobManager.instance().getAllJobRequestsForTag(AlarmClockJob.TAG).isEmpty());
    }

    @Test
    public void repeatingAlarmPlaysOnItsDayAndIsScheduledForTheNextDay() throws Exception {
        // Days 1 to 7 are every Calendar day from Sunday to Saturday, so today is a repeat day
        // whatever day the test runs.
        storeAlarm(radio(4), true, Arrays.asList(1, 2, 3, 4, 5, 6, 7));

        assertEquals(Job.Result.SUCCESS, runJob(AlarmClockJob.TAG));

        assertTrue(AndroidHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING));
        assertEquals("News Talk", connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertNotNull(UserPreferencesUtil.getAlarmRadio(app));
        Set<JobRequest> next = JobManager.instance().getAllJobRequestsForTag(AlarmClockJob.TAG);
        assertEquals(1, next.size());
        JobRequest request = next.iterator().next();
        assertTrue(request.isExact());
        // getStartMs is the delay before the job and toHours truncates, so one minute is added
        // first: 23 h 59 min 30 s becomes 24 h 0 min 30 s and reads 24, not 23.
        long delayHours = TimeUnit.MILLISECONDS.toHours(request.getStartMs() + TimeUnit.MINUTES.toMillis(1));
        assertTrue("next alarm in " + delayHours + " h", delayHours >= 23 && delayHours <= 25);
    }

    @Test
    public void sleepJobStopsPlaybackAndClearsTheTimer() throws Exception {
        RadioPlayerActivityViewModel viewModel =
                appModule.radioPlayerActivityViewModelFactory().create(RadioPlayerActivityViewModel.class);
        viewModel.startMediaSession(radio(1));
        assertTrue(AndroidHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING));
        UserPreferencesUtil.setSleepTimerMillisInFuture(app, System.currentTimeMillis() + 60_000L);

        assertEquals(Job.Result.SUCCESS, runJob(SleepTimerJob.TAG));

        assertTrue(AndroidHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_STOPPED));
        assertEquals(0L, UserPreferencesUtil.getSleepTimerMillisInFuture(app));
    }

    @Test
    public void cancellingTheSleepTimerKeepsTheAlarmAndTheOtherWay() {
        // Both jobs get the same one-minute delay, so only their tags tell them apart.
        AlarmClockJob.Companion.scheduleExactJob(60_000L);
        SleepTimerJob.Companion.scheduleExactJob(60_000L);

        SleepTimerJob.Companion.cancelAll();
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(AlarmClockJob.TAG).size());
        assertTrue(JobManager.instance().getAllJobRequestsForTag(SleepTimerJob.TAG).isEmpty());

        // Scheduled again so the second half checks cancelling the alarm with both tags present.
        SleepTimerJob.Companion.scheduleExactJob(60_000L);
        AlarmClockJob.Companion.cancelAll();
        assertTrue(JobManager.instance().getAllJobRequestsForTag(AlarmClockJob.TAG).isEmpty());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(SleepTimerJob.TAG).size());
    }

    private Radio radio(long id) {
        // blockingGet waits on the calling thread for the Single's radio.
        return appModule.radioService().getById(id).blockingGet();
    }

    /** Stored as AlarmClockActivity stores it. */
    private void storeAlarm(Radio radio, boolean repeat, List<Integer> weekDays) {
        // Alarm fixed at 7:30; the days are copied into a new ArrayList before Gson writes the
        // whole alarm, radio included, as JSON.
        AlarmRadio alarm = AlarmRadio.Companion.build(radio, 7, 30, repeat, new ArrayList<>(weekDays));
        UserPreferencesUtil.setAlarmRadio(app, new Gson().toJson(alarm));
    }

    private int state() {
        PlaybackStateCompat playbackState = connection.getPlaybackState().getValue();
        // -1 means no value yet, before the controller's first callback; it matches no
        // PlaybackStateCompat state.
        return playbackState == null ? -1 : playbackState.getState();
    }

    /**
     * Schedules the job to start now and runs it as android-job's platform service does (Robolectric
     * runs no scheduled job), on a worker thread while the main looper goes on.
     */
    private Job.Result runJob(String tag) throws Exception {
        // startNow builds a request due at once; schedule returns its id, which the worker uses to
        // find the pending request.
        int id = new JobRequest.Builder(tag).startNow().build().schedule();
        // One-element array so the lambda can hand the result back; it stays null when no pending
        // request is found.
        Job.Result[] result = new Job.Result[1];
        Thread worker = new Thread(() -> {
            JobProxy.Common common = new JobProxy.Common(app, new JobCat(tag), id);
            JobRequest request = common.getPendingRequest(true, true);
            result[0] = request == null ? null : common.executeJobRequest(request, null);
        });
        worker.start();
        // The main thread keeps running its looper until the worker ends, so work the job posts
        // there can still run.
        assertTrue(AndroidHost.idleUntil(() -> !worker.isAlive()));
        return result[0];
    }

    /**
     * App classes keep their statics across the tests of one sandbox: let App.onCreate create the JobManager again for this test's application.
     */
    private static void freshSingletonsOfEarlierTests(App app) {
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        app.onCreate();
    }
}
