/*
 * Lets the user pick a sleep timer length from a list, schedules the stop job and shows a live
 * countdown in the title. The end time is stored as an absolute timestamp through
 * UserPreferencesUtil. refreshSleepTimer rebuilds the countdown from that timestamp on every
 * resume, selection or stop, so the display survives leaving the screen. Only one CountDownTimer
 * is kept; it is cancelled before a new one starts and when the activity is destroyed.
 */
package com.cylavel.coreradio.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.alarm.SleepTimerJob
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.util.UserPreferencesUtil
import java.util.Locale
import java.util.concurrent.TimeUnit

class SleepTimerActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Null until a refresh finds a stored end time. It is kept so later refreshes, stop and
     * destroy can cancel it.
     */
    private var countDownTimer : CountDownTimer? = null

    /**
     * Looked up lazily, so it must not be read before setContentView.
     */
    private val stopButton: Button by lazy { findViewById<Button>(R.id.sleep_timer_stop_button) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sleep_timer)

        (application as App).appComponent.inject(this)
        analyticsManager.sendScreenView(AnalyticsManager.SCREEN_SLEEP_TIMER_ACTIVITY)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val listView = findViewById<ListView>(R.id.sleep_timer_list_view)

        val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                resources.getStringArray(R.array.sleep_timer_entries)
        )

        listView.adapter = adapter

        listView.onItemClickListener = this

        // The explicit cancel is needed because refreshSleepTimer does not cancel the countdown
        // when the stored time is 0. Without it, ticks would keep overwriting the title.
        stopButton.setOnClickListener {
            // No schedule left
            SleepTimerJob.cancelAll()
            UserPreferencesUtil.clearSleepTimer(applicationContext)
            countDownTimer?.cancel()
            refreshSleepTimer()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the countdown from the stored end time each time the screen returns.
        refreshSleepTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from changing the title after the activity is gone.
        countDownTimer?.cancel()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val entries = resources.getStringArray(R.array.sleep_timer_entries)

        val minuteDefaultValues = resources.getStringArray(R.array.sleep_timer_default_values)

        // Entries and default values share indexes. For example, a value of "15" gives 15 * 60 *
        // 1000 = 900000 ms. toLong throws if the value is not a number.
        val delayMillis = minuteDefaultValues[position].toLong() * 60 * 1000

        SleepTimerJob.cancelAll() // Only one schedule at a time
        SleepTimerJob.scheduleExactJob(delayMillis)

        val text = String.format("%s %s", getString(R.string.sleep_timer_message_stop_information), entries[position])
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SETTINGS, AnalyticsManager.EVENT_SLEEP_TIMER_SELECTED, entries[position])

        // Saving an absolute time lets any later refresh recompute the remaining time from the
        // current clock.
        val millisInFuture = System.currentTimeMillis() + delayMillis

        // Store millisInFuture
        UserPreferencesUtil.setSleepTimerMillisInFuture(applicationContext, millisInFuture)

        // Refresh view
        refreshSleepTimer()
    }

    private fun refreshSleepTimer() {
        val millisInFuture = UserPreferencesUtil.getSleepTimerMillisInFuture(applicationContext)

        // A stored value of 0 means no timer is set.
        if (millisInFuture == 0L) {
            // No timer set
            title = getString(R.string.sleep_timer)
            stopButton.visibility = View.GONE
        }
        else {
            stopButton.visibility = View.VISIBLE

            countDownTimer?.cancel()

            // The remaining time is the end time minus now, with ticks every second. If it is
            // already zero or negative, the timer goes straight to onFinish.
            countDownTimer = object: CountDownTimer(millisInFuture - System.currentTimeMillis(), 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    // Splits the remaining time into hours, minutes within the hour and seconds
                    // within the minute. For example, 3725000 ms gives 1 h, 62 - 60 = 2 min and
                    // 3725 - 3720 = 5 s, shown as 01:02:05.
                    val text = String.format(Locale.getDefault(),
                            "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))

                    title = text
                }

                // Only the view is reset here. The stored end time is cleared by the stop button
                // handler.
                override fun onFinish() {
                    title = getString(R.string.sleep_timer)
                    stopButton.visibility = View.GONE
                }
            }.start()
        }
    }
}
