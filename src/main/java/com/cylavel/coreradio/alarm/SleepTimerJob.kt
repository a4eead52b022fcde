package com.cylavel.coreradio.alarm

import android.content.ComponentName
import com.cylavel.coreradio.media.MediaSessionConnection
import com.cylavel.coreradio.service.MediaService
import com.cylavel.coreradio.util.UserPreferencesUtil
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest

/**
 * Job to be run after the sleep timer delay has passed
 */
class SleepTimerJob : Job() {

    /**
     * The stored sleep timer is cleared first so the saved state no longer shows an active timer,
     * even if stopping playback does nothing.
     */
    override fun onRunJob(params: Job.Params): Job.Result {
        UserPreferencesUtil.clearSleepTimer(context)

        // stop playback
        val componentName = ComponentName(context, MediaService::class.java)
        val mediaSessionConnection = MediaSessionConnection.getInstance(context, componentName)
        // When there is no connected session the controls are null and the stop request is
        // skipped.
        mediaSessionConnection.transportControls?.stop()

        return Job.Result.SUCCESS
    }

    companion object {
        const val TAG = "SLEEP_TIMER_JOB"

        fun scheduleExactJob(exactInMs: Long) {
            val request = JobRequest.Builder(TAG)
                .setExact(exactInMs)
                .build()

            request.schedule()
        }

        /**
         * This cancels the sleep timer jobs only; a scheduled alarm stays.
         */
        fun cancelAll() {
            JobManager.instance().cancelAllForTag(TAG)
        }
    }
}
