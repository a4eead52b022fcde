/*
 * Runs when the alarm job fires. It parses the alarm, stored as JSON in user preferences, into an
 * AlarmRadio field that the helpers read. A one-shot alarm prepares its radio and then calls
 * cancelAlarmRadio. A repeating alarm prepares its radio only on its week days, then reschedules
 * itself one day ahead so it fires daily. Preparing sends a custom action to the media service and
 * is skipped when there is no network.
 */
package com.cylavel.coreradio.alarm

import android.content.ComponentName
import android.os.Bundle
import com.cylavel.coreradio.domain.AlarmRadio
import com.cylavel.coreradio.media.MediaSessionConnection
import com.cylavel.coreradio.service.MediaService
import com.cylavel.coreradio.util.UserPreferencesUtil
import com.cylavel.coreradio.util.Util
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.google.gson.Gson
import java.util.Calendar

/**
 * Job that prepares the alarm radio and reschedules repeating alarms.
 */
class AlarmClockJob : Job() {
    /**
     * Set in onRunJob before either helper runs; reading it any earlier throws.
     */
    private lateinit var alarmRadio: AlarmRadio

    override fun onRunJob(params: Job.Params): Job.Result {
        val alarmRadioJson = UserPreferencesUtil.getAlarmRadio(context)
        alarmRadio = Gson().fromJson(alarmRadioJson, AlarmRadio::class.java)

        if (alarmRadio.isRepeat) {
            scheduleRepeat()
        } else {
            cancelAlarm()
        }

        return Job.Result.SUCCESS
    }

    private fun cancelAlarm() {
        prepareAlarmRadio()
        UserPreferencesUtil.cancelAlarmRadio(context)
    }

    private fun scheduleRepeat() {
        val nextCalendar = Calendar.getInstance()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekDays must hold values in that
        // numbering to match.
        val day = nextCalendar[Calendar.DAY_OF_WEEK]
        if (alarmRadio.weekDays.contains(day)) {
            // check if have to prepare or not
            prepareAlarmRadio()
        }

        //set next
        nextCalendar.timeInMillis = System.currentTimeMillis()
        nextCalendar.add(Calendar.DAY_OF_MONTH, 1)
        // Adding one calendar day keeps the wall-clock time, so the delay is about 86,400,000 ms,
        // or an hour off across a daylight saving change.
        val delay = nextCalendar.timeInMillis - System.currentTimeMillis()
        scheduleExactJob(delay)
    }

    private fun prepareAlarmRadio() {
        if (Util.isNetworkAvailable(context)) {
            //prepare the alarm radio
            val componentName = ComponentName(context, MediaService::class.java)
            val mediaSessionConnection = MediaSessionConnection.getInstance(context, componentName)
            val bundle = Bundle()
            bundle.putParcelable(MediaService.INTENT_RADIO, alarmRadio.radio)
            // If the connection has no transport controls yet, no prepare action is sent.
            mediaSessionConnection.transportControls?.sendCustomAction(MediaService.PREPARE_ACTION, bundle)
        }
    }

    companion object {
        const val TAG = "ALARM_CLOCK_JOB"

        fun scheduleExactJob(exactInMs: Long) {
            val request = JobRequest.Builder(TAG)
                .setExact(exactInMs)
                .build()

            request.schedule()
        }

        /**
         * This cancels the alarm jobs only; a running sleep timer stays.
         */
        fun cancelAll() {
            JobManager.instance().cancelAllForTag(TAG)
        }
    }
}
