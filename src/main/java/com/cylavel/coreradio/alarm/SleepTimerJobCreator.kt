/*
 * Supplies a new SleepTimerJob for the sleep timer tag and returns null for any other tag.
 */
package com.cylavel.coreradio.alarm

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class SleepTimerJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        when (tag) {
            SleepTimerJob.TAG -> return SleepTimerJob()
            else -> return null
        }
    }
}
