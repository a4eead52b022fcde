/*
 * Lets the user create or edit one radio alarm. onCreate fills the time label, the repeat toggle
 * and seven weekday toggles, either from the intent (new alarm, preset to the current time) or
 * from the alarm stored as JSON in user preferences. The time picker writes back into
 * hourOfDaySelected and minuteSelected. Saving cancels every alarm job, stores a fresh AlarmRadio
 * as JSON, works out the delay to the next occurrence of the chosen hour and minute and schedules
 * one exact job. Removing cancels the jobs and clears the stored alarm.
 */
package com.cylavel.coreradio.ui.activity

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import com.cylavel.coreradio.App
import com.cylavel.coreradio.Constants
import com.cylavel.coreradio.R
import com.cylavel.coreradio.alarm.AlarmClockJob
import com.cylavel.coreradio.domain.AlarmRadio
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.util.UserPreferencesUtil
import com.cylavel.coreradio.util.Util

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

class AlarmClockActivity : BaseActivity(), TimePickerDialog.OnTimeSetListener {

    /**
     * Station the alarm will play. In new mode it comes from the intent extra and stays null if
     * that extra is absent; it is handed to AlarmRadio.build unchanged.
     */
    private var selectedRadio: Radio? = null

    /**
     * Chosen minute, 0–59. Set in onCreate and onTimeSet, then read by the picker and by
     * saveAndScheduleAlarm.
     */
    private var minuteSelected: Int = 0

    /**
     * Chosen hour on the 24-hour clock, 0–23, even when the picker shows a 12-hour face.
     */
    private var hourOfDaySelected: Int = 0

    /**
     * Each lookup runs once, on first read, and its result is kept. These views must therefore not
     * be read before setContentView in onCreate.
     */
    private val timeTxtView: TextView by lazy {
        findViewById<TextView>(R.id.alarm_clock_time)
    }

    private val repeatCheckedTxtView: CheckedTextView by lazy {
        findViewById<CheckedTextView>(R.id.alarm_clock_repeat)
    }

    /**
     * Row of weekday toggles. It is visible only while the repeat toggle is checked.
     */
    private val daysLinearLayout: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.alarm_clock_days)
    }

    private val sundayCheckedTxtView: CheckedTextView by lazy {
        findViewById<CheckedTextView>(R.id.alarm_clock_day_sunday)
    }

    private val mondayCheckedTxtView: CheckedTextView by lazy {
        findViewById<CheckedTextView>(R.id.alarm_clock_day_monday)
    }

    private val tuesdayCheckedTxtView: CheckedTextView by lazy {
        findViewById<CheckedTextView>(R.id.alarm_clock_day_tuesday)
    }

    private val wednesdayCheckedTxtView: CheckedTextView by lazy {
        findViewById<CheckedTextView>(R.id.alarm_clock_day_wednesday)
    }

    private val thursdayCheckedTxtView: CheckedTextView by lazy {
        findViewById<CheckedTextView>(R.id.alarm_clock_day_thursday)
    }

    private val fridayCheckedTxtView: CheckedTextView by lazy {
        findViewById<CheckedTextView>(R.id.alarm_clock_day_friday)
    }

    private val saturdayCheckedTxtView: CheckedTextView by lazy {
        findViewById<CheckedTextView>(R.id.alarm_clock_day_saturday)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any of the lazy view properties is first read.
        setContentView(R.layout.activity_alarm_clock)
        (application as App).appComponent.inject(this)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Set the click listener for the Repeat view
        repeatCheckedTxtView.setOnClickListener {

            // A CheckedTextView does not change its checked state on a click by itself, so the
            // listener flips it and then shows or hides the days row to match.
            repeatCheckedTxtView.toggle()

            if(repeatCheckedTxtView.isChecked){
                daysLinearLayout.visibility = View.VISIBLE
            } else {
                daysLinearLayout.visibility = View.GONE
            }
        }

        // The weekdays array is indexed by the Calendar day constants (SUNDAY = 1 to SATURDAY =
        // 7), so the labels follow the default locale.
        val weekdays = DateFormatSymbols.getInstance().weekdays
        sundayCheckedTxtView.text = Util.capitalize(weekdays[Calendar.SUNDAY])
        sundayCheckedTxtView.setOnClickListener { sundayCheckedTxtView.toggle() }

        mondayCheckedTxtView.text = Util.capitalize(weekdays[Calendar.MONDAY])
        mondayCheckedTxtView.setOnClickListener { mondayCheckedTxtView.toggle() }

        tuesdayCheckedTxtView.text = Util.capitalize(weekdays[Calendar.TUESDAY])
        tuesdayCheckedTxtView.setOnClickListener { tuesdayCheckedTxtView.toggle() }

        wednesdayCheckedTxtView.text = Util.capitalize(weekdays[Calendar.WEDNESDAY])
        wednesdayCheckedTxtView.setOnClickListener { wednesdayCheckedTxtView.toggle() }

        thursdayCheckedTxtView.text = Util.capitalize(weekdays[Calendar.THURSDAY])
        thursdayCheckedTxtView.setOnClickListener { thursdayCheckedTxtView.toggle() }

        fridayCheckedTxtView.text = Util.capitalize(weekdays[Calendar.FRIDAY])
        fridayCheckedTxtView.setOnClickListener { fridayCheckedTxtView.toggle() }

        saturdayCheckedTxtView.text = Util.capitalize(weekdays[Calendar.SATURDAY])
        saturdayCheckedTxtView.setOnClickListener { saturdayCheckedTxtView.toggle() }

        // The default is true, so an intent without this extra opens in new-alarm mode.
        val isNewAlarm: Boolean =
            intent.getBooleanExtra(Constants.INTENT_NEW_ALARM_CLOCK, true)

        if (isNewAlarm) {
            selectedRadio = intent.getParcelableExtra(Constants.INTENT_DOMAIN_RADIO)
            val calendar = Calendar.getInstance()
            hourOfDaySelected = calendar[Calendar.HOUR_OF_DAY]
            minuteSelected = calendar[Calendar.MINUTE]

            supportActionBar?.title = getString(R.string.alarm_clock_set_new_alarm)
            supportActionBar?.subtitle = selectedRadio?.name
        } else {

            // The alarm is stored as a JSON string. A null or empty value means no alarm has been
            // saved.
            val alarmRadioJson = UserPreferencesUtil.getAlarmRadio(applicationContext)

            // Get current alarm radio
            val currentAlarmRadio: AlarmRadio? =
                if(alarmRadioJson != null && alarmRadioJson != "") {
                    gson.fromJson(alarmRadioJson, AlarmRadio::class.java)
                } else {
                    null
                }

            if (currentAlarmRadio == null) {
                // finish only asks for the activity to close. The code below still runs, with the
                // time left at 0 and 0.
                finish()
            } else {
                selectedRadio = currentAlarmRadio.radio
                hourOfDaySelected = currentAlarmRadio.hourOfDay
                minuteSelected = currentAlarmRadio.minute

                // Setting isChecked from code does not call the click listener, so the days row
                // visibility is set here by hand.
                repeatCheckedTxtView.isChecked = currentAlarmRadio.isRepeat

                if (!currentAlarmRadio.isRepeat) {
                    daysLinearLayout.visibility = View.GONE
                } else {
                    daysLinearLayout.visibility = View.VISIBLE
                }

                // Holds Calendar day constants, the same encoding saveAndScheduleAlarm writes.
                val weekDays: List<Int> = currentAlarmRadio.weekDays
                sundayCheckedTxtView.isChecked = weekDays.contains(Calendar.SUNDAY)
                mondayCheckedTxtView.isChecked = weekDays.contains(Calendar.MONDAY)
                tuesdayCheckedTxtView.isChecked = weekDays.contains(Calendar.TUESDAY)
                wednesdayCheckedTxtView.isChecked = weekDays.contains(Calendar.WEDNESDAY)
                thursdayCheckedTxtView.isChecked = weekDays.contains(Calendar.THURSDAY)
                fridayCheckedTxtView.isChecked = weekDays.contains(Calendar.FRIDAY)
                saturdayCheckedTxtView.isChecked = weekDays.contains(Calendar.SATURDAY)

                supportActionBar?.title = getString(R.string.alarm_clock_edit_alarm)
                supportActionBar?.subtitle = selectedRadio?.name
            }
        }

        timeTxtView.text = formatTime(hourOfDaySelected, minuteSelected)
        timeTxtView.setOnClickListener {
            // The activity is both the context and the OnTimeSetListener. The picker opens at the
            // current selection and uses the device's 12- or 24-hour setting.
            val dialog = TimePickerDialog(
                this,
                this,
                hourOfDaySelected,
                minuteSelected,
                DateFormat.is24HourFormat(this)
            )
            dialog.show()
        }

        findViewById<Button>(R.id.alarm_clock_button_set_alarm).setOnClickListener {
            saveAndScheduleAlarm()
        }

        findViewById<Button>(R.id.alarm_clock_button_remove_alarm).setOnClickListener {
            removeAlarm()
        }
    }

    /**
     * Called by the picker when the user confirms. It updates the selection and the label; nothing
     * is saved until the set-alarm button is pressed.
     */
    override fun onTimeSet(
        view: TimePicker?,
        hourOfDay: Int,
        minute: Int
    ) {
        hourOfDaySelected = hourOfDay
        minuteSelected = minute
        timeTxtView.text = formatTime(
            hourOfDaySelected,
            minuteSelected
        )
    }

    /**
     * Builds the alarm from the screen state, stores it, schedules the next ring and closes the
     * screen. The cancel comes first so that only the job scheduled here stays pending.
     */
    private fun saveAndScheduleAlarm() {

        // Removes all other alarm clock jobs
        AlarmClockJob.cancelAll()

        // Collects the days whose toggles are checked, in order from Sunday to Saturday.
        val isRepeat: Boolean = repeatCheckedTxtView.isChecked
        // Stays empty for a one-time alarm. It is also empty if repeat is on but no day is
        // checked.
        val weekDays: ArrayList<Int> = ArrayList()

        if (isRepeat) {
            analyticsManager.sendEvent(
                AnalyticsManager.CATEGORY_SETTINGS,
                AnalyticsManager.EVENT_ALARM_CLOCK_REPEATED_ACTIVATED
            )
            firebaseManager.logEventAlarmClock(FirebaseManager.EVENT_ALARM_CLOCK_REPEATED_TIME)

            if (sundayCheckedTxtView.isChecked) {
                weekDays.add(Calendar.SUNDAY)
            }
            if (mondayCheckedTxtView.isChecked) {
                weekDays.add(Calendar.MONDAY)
            }
            if (tuesdayCheckedTxtView.isChecked) {
                weekDays.add(Calendar.TUESDAY)
            }
            if (wednesdayCheckedTxtView.isChecked) {
                weekDays.add(Calendar.WEDNESDAY)
            }
            if (thursdayCheckedTxtView.isChecked) {
                weekDays.add(Calendar.THURSDAY)
            }
            if (fridayCheckedTxtView.isChecked) {
                weekDays.add(Calendar.FRIDAY)
            }
            if (saturdayCheckedTxtView.isChecked) {
                weekDays.add(Calendar.SATURDAY)
            }
        } else {
            analyticsManager.sendEvent(
                AnalyticsManager.CATEGORY_SETTINGS,
                AnalyticsManager.EVENT_ALARM_CLOCK_ONE_TIME_ACTIVATED
            )
            firebaseManager.logEventAlarmClock(FirebaseManager.EVENT_ALARM_CLOCK_ONE_TIME)
        }

        val alarmRadio: AlarmRadio = AlarmRadio.build(
            selectedRadio,
            hourOfDaySelected,
            minuteSelected,
            isRepeat,
            weekDays
        )

        // Saved before scheduling. Edit mode in onCreate reads this same JSON back.
        UserPreferencesUtil.setAlarmRadio(applicationContext, gson.toJson(alarmRadio))

        // The target keeps today's date plus the current second and millisecond, and only the hour
        // and minute are replaced.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val currentHourOfDay = calendar[Calendar.HOUR_OF_DAY]
        val currentMinute = calendar[Calendar.MINUTE]

        calendar[Calendar.HOUR_OF_DAY] = hourOfDaySelected
        calendar[Calendar.MINUTE] = minuteSelected

        // Add one day if the alarm should happen tomorrow
        if (hourOfDaySelected < currentHourOfDay) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        } else if (hourOfDaySelected == currentHourOfDay && minuteSelected <= currentMinute){
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Milliseconds from now to the target. With the rollover above, this value is positive.
        val delay = calendar.timeInMillis - System.currentTimeMillis()

        // Only the next ring is scheduled here. The repeat days reach only the stored JSON.
        AlarmClockJob.scheduleExactJob(delay)
        Toast.makeText(
            this, getString(R.string.alarm_clock_set_message), Toast.LENGTH_SHORT
        )
            .show()

        finish()
    }

    /**
     * Jobs are always cancelled. The toast and finish happen only when cancelAlarmRadio returns
     * true; otherwise the screen stays open.
     */
    private fun removeAlarm() {

        AlarmClockJob.cancelAll()

        if(UserPreferencesUtil.cancelAlarmRadio(applicationContext)) {
            Toast.makeText(
                this, getString(R.string.alarm_clock_remove_message), Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    private fun formatTime(hourOfDay: Int, minute: Int): String {
        // Always zero-padded 24-hour text with spaces around the colon. For example, 7 and 5
        // become "07 : 05".
        return String.format(Locale.getDefault(), "%02d : %02d", hourOfDay, minute)
    }
}
