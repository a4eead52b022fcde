/*
 * Supplies a new AlarmClockJob for the alarm job tag and returns null for any other tag.
 */
package com.cylavel.coreradio.alarm

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class AlarmClockJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        when (tag) {
            AlarmClockJob.TAG -> return AlarmClockJob()
            else -> return null
        }
    }
}
