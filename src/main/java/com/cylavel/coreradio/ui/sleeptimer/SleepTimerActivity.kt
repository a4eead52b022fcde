/*
 * Lets the user pick a sleep timer duration from a list, start or cancel it through
 * SleepTimerManager, and shows the remaining time as a countdown in the title. The chosen stop
 * time is persisted with AlarmPreferences, and updateTimerState reads it back on resume and after
 * every change, so the stored value decides what is shown. A single CountDownTimer is kept in a
 * field; each refresh cancels the previous one before starting another, and onDestroy cancels it
 * so it stops updating a finished activity.
 */
package com.cylavel.coreradio.ui.sleeptimer

import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.service.player.timer.SleepTimerManager
import com.cylavel.coreradio.util.AlarmPreferences
import com.google.android.material.appbar.MaterialToolbar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Provide options for sleep timer
 */
class SleepTimerActivity : AppCompatActivity(),
        AdapterView.OnItemClickListener {

    /**
     * Looked up lazily on first use, which happens after setContentView in onCreate; reading it
     * earlier would find no view.
     */
    private val stopButton by lazy {
        findViewById<Button>(R.id.sleep_timer_stop_button)
    }

    /**
     * Null until a stored stop time is found; replaced on every updateTimerState call.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sleep_timer)

        (application as App).appComponent?.inject(this)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val listView = findViewById<ListView>(R.id.sleep_timer_list_view)

        val textListAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1,
                resources.getStringArray(R.array.sleep_timer_entries))
        listView.adapter = textListAdapter
        listView.onItemClickListener = this

        // The stored stop time is cleared before updateTimerState runs, because that method reads
        // it and would otherwise start the countdown again.
        stopButton.setOnClickListener {
            SleepTimerManager.cancel()
            AlarmPreferences.clearStopTime(applicationContext)
            countDownTimer?.cancel()
            updateTimerState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        countDownTimer?.cancel()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val entries = resources.getStringArray(R.array.sleep_timer_entries)
        val values = resources.getStringArray(R.array.sleep_timer_default_values)
        // The entries and values arrays are matched by position: the label comes from entries, the
        // minutes from values, so "30" becomes 30 * 60 * 1000 = 1,800,000 ms; toLong throws if a
        // value is not a whole number.
        val valueStr = values[position]
        val value = valueStr.toLong() * 60 * 1000

        // Any running timer is cancelled before the new duration starts, so a new pick replaces
        // the previous one.
        SleepTimerManager.cancel()
        SleepTimerManager.start(value)

        val selectedText = String.format("%s %s",
                getString(R.string.sleep_timer_message_stop_information), entries[position])
        val toast = Toast.makeText(this, selectedText, Toast.LENGTH_SHORT)
        toast.show()

        // The absolute stop time, now plus the duration, is stored so the countdown can be rebuilt
        // when the screen is reopened.
        AlarmPreferences.setStopTime(applicationContext,
                System.currentTimeMillis() + value)

        updateTimerState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        updateTimerState()
    }

    private fun updateTimerState() {
        val millis = AlarmPreferences.getStopTime(applicationContext)

        // A stored 0 means no timer is set: the title is reset and the stop button hidden.
        if (millis == 0L) {
            title = getString(R.string.sleep_timer)
            stopButton.visibility = View.GONE
        } else {
            stopButton.visibility = View.VISIBLE
            countDownTimer?.cancel()

            // Remaining time is recomputed from the stored absolute stop time with one tick per
            // second; if that time has already passed, CountDownTimer calls onFinish at once.
            countDownTimer = object : CountDownTimer(millis - System.currentTimeMillis(), 1000) {
                override fun onFinish() {
                    title = getString(R.string.sleep_timer)
                    stopButton?.visibility = View.GONE
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Splits the remaining ms into h:m:s, e.g. 3,725,000 ms gives 1 hour, 62 - 60
                    // = 2 minutes and 3725 - 3720 = 5 seconds, shown as 01:02:05.
                    val text = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                    title = text
                }
            }.start()
        }
    }
}
