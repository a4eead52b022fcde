/*
 * Drives the alarm clock, sleep timer and home screens through Robolectric and checks what each
 * leaves behind: the alarm JSON and sleep time in the user preferences and the requests queued in
 * JobManager by tag. Each test starts from an empty job queue and uses the radio with id 2;
 * helpers open a new-alarm screen, read back the saved alarm and fetch jobs for a tag.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylavel.coreradio.alarm.AlarmClockJob;
import com.cylavel.coreradio.alarm.SleepTimerJob;
import com.cylavel.coreradio.domain.AlarmRadio;
import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.ui.activity.AlarmClockActivity;
import com.cylavel.coreradio.ui.activity.HomeActivity;
import com.cylavel.coreradio.ui.activity.SleepTimerActivity;
import com.cylavel.coreradio.util.IntentUtil;
import com.cylavel.coreradio.util.UserPreferencesUtil;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;

/** The alarm clock and sleep timer screens, their jobs in android-job, and their time rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.OldMediaButtonAudioManager.class)
public class AlarmClockAndSleepTimerTest {

    private static final long MINUTE = 60_000L;
    /**
     * 24 * 60 minutes of 60,000 ms is 86,400,000 ms; MINUTE is a long, so the product is computed
     * as a long.
     */
    private static final long DAY = 24 * 60 * MINUTE;

    private App app;
    private Radio jazzLounge;

    @Before
    public void hostSteps() {
        app = AndroidHost.start();
        // Empties the queue so jobs left by earlier tests do not add to this test's size checks.
        JobManager.instance().cancelAll();
        // Radio 2, named Jazz Lounge, the station every new alarm here is set for.
        jazzLounge = new AppModule(app).radioRepository().getById(2L).blockingGet();
    }

    @Test
    public void newAlarmIsSavedAndScheduled() {
        AlarmClockActivity activity = newAlarm();
        // The time picker's callback is called directly with no picker view, here for 07:05.
        activity.onTimeSet(null, 7, 5);
        activity.findViewById(R.id.alarm_clock_repeat).performClick();
        activity.findViewById(R.id.alarm_clock_day_monday).performClick();
        activity.findViewById(R.id.alarm_clock_day_friday).performClick();
        activity.findViewById(R.id.alarm_clock_button_set_alarm).performClick();

        AlarmRadio saved = savedAlarm();
        assertEquals("Jazz Lounge", saved.getRadio().getName());
        assertEquals(7, saved.getHourOfDay());
        assertEquals(5, saved.getMinute());
        assertTrue(saved.isRepeat());
        // Calendar.MONDAY is 2 and FRIDAY is 6, saved in that order.
        assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.FRIDAY), saved.getWeekDays());
        assertEquals(1, jobs(AlarmClockJob.TAG).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingShowsTheSavedAlarmAndRemovingClearsIt() {
        AlarmClockActivity creating = newAlarm();
        creating.onTimeSet(null, 21, 30);
        creating.findViewById(R.id.alarm_clock_repeat).performClick();
        creating.findViewById(R.id.alarm_clock_day_sunday).performClick();
        creating.findViewById(R.id.alarm_clock_button_set_alarm).performClick();

        AlarmClockActivity editing = Robolectric.buildActivity(AlarmClockActivity.class,
                IntentUtil.getExistentAlarmClockActivityIntent(app)).setup().get();
        // Hours and minutes are shown with a space on each side of the colon.
        assertEquals("21 : 30", ((TextView) editing.findViewById(R.id.alarm_clock_time)).getText().toString());
        assertEquals(app.getString(R.string.alarm_clock_edit_alarm), String.valueOf(editing.getSupportActionBar().getTitle()));
        assertEquals("Jazz Lounge", String.valueOf(editing.getSupportActionBar().getSubtitle()));
        assertTrue(checked(editing, R.id.alarm_clock_repeat));
        assertTrue(checked(editing, R.id.alarm_clock_day_sunday));
        assertFalse(checked(editing, R.id.alarm_clock_day_monday));
        // The day row is shown because the saved alarm has repeat on.
        assertEquals(View.VISIBLE, editing.findViewById(R.id.alarm_clock_days).getVisibility());

        editing.findViewById(R.id.alarm_clock_button_remove_alarm).performClick();
        assertNull(UserPreferencesUtil.getAlarmRadio(app));
        assertTrue(jobs(AlarmClockJob.TAG).isEmpty());
        assertTrue(editing.isFinishing());
    }

    /** The drawer's alarm clock: a warning with no active radio, else a new alarm for that radio. */
    @Test
    public void alarmMenuWarnsWithoutAnActiveRadio() throws Exception {
        AndroidHost.startMediaService(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.navigation_view);

        drawer.getMenu().performIdentifierAction(R.id.navigation_alarm_clock, 0);
        assertEquals(app.getString(R.string.message_warning_alarm_clock), ShadowToast.getTextOfLatestToast());
        // No radio is active yet, so only the warning toast appears and no screen is started.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.getPlayerStateManager().setActiveRadio(2L);
        drawer.getMenu().performIdentifierAction(R.id.navigation_alarm_clock, 0);
        Intent[] started = new Intent[1];
        // The alarm screen starts only after the looper has run; getNextStartedActivity takes the
        // intent off the queue, so it is kept in the array for the checks below.
        assertTrue(AndroidHost.idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals(AlarmClockActivity.class.getName(), started[0].getComponent().getClassName());
        // The new alarm screen receives the active radio as a Parcelable extra, id 2.
        assertEquals(2L, ((Radio) started[0].getParcelableExtra("INTENT_DOMAIN_RADIO")).getId());
    }

    @Test
    public void sleepTimerSchedulesTheJobShowsTheCountdownAndStops() {
        SleepTimerActivity activity = Robolectric.buildActivity(SleepTimerActivity.class,
                IntentUtil.getSleepTimerActivityIntent(app)).setup().get();
        assertEquals(app.getString(R.string.sleep_timer), activity.getTitle().toString());
        View stop = activity.findViewById(R.id.sleep_timer_stop_button);
        assertEquals(View.GONE, stop.getVisibility());

        ListView lengths = activity.findViewById(R.id.sleep_timer_list_view);
        lengths.performItemClick(null, 0, 0); // 15 minutes
        // Runs the work the click posted to the main looper before the job and title are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Set<JobRequest> scheduled = jobs(SleepTimerJob.TAG);
        assertEquals(1, scheduled.size());
        // The job's start delay is the full 15 minutes, 900,000 ms.
        assertEquals(15 * MINUTE, scheduled.iterator().next().getStartMs());
        // The countdown shows 00:15:00 or, once a second has passed, 00:14:59.
        assertTrue(activity.getTitle().toString(), activity.getTitle().toString().matches("00:1(4:59|5:00)"));
        assertEquals(View.VISIBLE, stop.getVisibility());

        stop.performClick();
        assertTrue(jobs(SleepTimerJob.TAG).isEmpty());
        assertEquals(0L, UserPreferencesUtil.getSleepTimerMillisInFuture(app));
        assertEquals(app.getString(R.string.sleep_timer), activity.getTitle().toString());
        assertEquals(View.GONE, stop.getVisibility());
    }

    // Rules

    @Test
    public void sleepTimerCountdownShowsHoursMinutesAndSeconds() {
        ActivityController<SleepTimerActivity> screen = Robolectric.buildActivity(SleepTimerActivity.class,
                IntentUtil.getSleepTimerActivityIntent(app)).setup();
        SleepTimerActivity activity = screen.get();
        // 1 h 2 min 5 s left, and a little more so the first tick still reads 5 s; the screen
        // comes back to it
        UserPreferencesUtil.setSleepTimerMillisInFuture(app, System.currentTimeMillis() + 3_725_000L + 900L);
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:02:05", activity.getTitle().toString());
    }

    @Test
    public void alarmRingsAtTheNextOccurrenceOfItsTime() {
        // not across a minute change while the three alarms are set
        AndroidHost.idleUntil(() -> Calendar.getInstance().get(Calendar.SECOND) < 55);
        Calendar now = Calendar.getInstance();

        // The third argument is a 1000 ms tolerance; at 10:20:30 an alarm for 10:21 is expected 60
        // s away, not 30 s, so delays are checked in whole minutes from the current second.
        assertEquals(MINUTE, scheduledDelay(now, 1), 1000);         // a minute from now: today
        // An alarm for the current minute is not due now; it goes a whole day ahead.
        assertEquals(DAY, scheduledDelay(now, 0), 1000);            // this very minute: tomorrow
        // One minute back: 86,400,000 minus 60,000 gives 86,340,000 ms.
        assertEquals(DAY - MINUTE, scheduledDelay(now, -1), 1000);  // a minute ago: tomorrow
    }

    @Test
    public void repeatDaysAreKeptOnlyWithRepeatOn() {
        AlarmClockActivity activity = newAlarm();
        activity.findViewById(R.id.alarm_clock_day_tuesday).performClick();
        activity.findViewById(R.id.alarm_clock_button_set_alarm).performClick();
        assertFalse(savedAlarm().isRepeat());
        // Days picked while repeat is off are not saved.
        assertTrue(savedAlarm().getWeekDays().isEmpty());

        activity = newAlarm();
        activity.findViewById(R.id.alarm_clock_repeat).performClick();
        for (int day : new int[] {R.id.alarm_clock_day_saturday, R.id.alarm_clock_day_sunday, R.id.alarm_clock_day_wednesday}) {
            activity.findViewById(day).performClick();
        }
        // Clicked as Saturday, Sunday, Wednesday but saved as 1, 4, 7: in day order, not click
        // order.
        activity.findViewById(R.id.alarm_clock_button_set_alarm).performClick();
        // Calendar's day numbers, Sunday first
        assertEquals(Arrays.asList(Calendar.SUNDAY, Calendar.WEDNESDAY, Calendar.SATURDAY), savedAlarm().getWeekDays());
    }

    /** Sets a new alarm the given minutes from the current one and returns the job's delay. */
    private long scheduledDelay(Calendar now, int minutes) {
        // A clone, so the three calls in one test all count from the same now.
        Calendar at = (Calendar) now.clone();
        // Calendar.add carries into the hour and day: from 23:59, adding one minute gives 00:00.
        at.add(Calendar.MINUTE, minutes);
        AlarmClockActivity activity = newAlarm();
        activity.onTimeSet(null, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        activity.findViewById(R.id.alarm_clock_button_set_alarm).performClick();
        Set<JobRequest> scheduled = jobs(AlarmClockJob.TAG);
        // Exactly one job after each set: saving a new alarm replaces the earlier request rather
        // than adding one.
        assertEquals(1, scheduled.size());
        // getStartMs is the delay from scheduling, in ms.
        return scheduled.iterator().next().getStartMs();
    }

    private AlarmClockActivity newAlarm() {
        // setup runs create, start and resume, so the screen is ready for clicks.
        return Robolectric.buildActivity(AlarmClockActivity.class,
                IntentUtil.getNewAlarmClockActivityIntent(app, jazzLounge)).setup().get();
    }

    private AlarmRadio savedAlarm() {
        // Parses the stored JSON into a new AlarmRadio on each call.
        return new Gson().fromJson(UserPreferencesUtil.getAlarmRadio(app), AlarmRadio.class);
    }

    private static Set<JobRequest> jobs(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    private static boolean checked(AlarmClockActivity activity, int id) {
        // Casts to CheckedTextView, so the id must name one, such as the repeat and day toggles.
        return ((CheckedTextView) activity.findViewById(id)).isChecked();
    }
}
