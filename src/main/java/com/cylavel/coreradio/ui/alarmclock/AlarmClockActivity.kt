/*
 * An activity screen lets the user pick a time and, optionally, weekdays for a radio alarm. It
 * stores the alarm as Gson JSON through AlarmPreferences and schedules it with AlarmScheduler as a
 * delay from now. onCreate injects dependencies, labels the day toggles with locale weekday names
 * and reads the intent extras. It then starts a coroutine that shows the radio title as the
 * subtitle and calls setupViews, which starts from the current time or restores the stored alarm.
 * The hourOfDay and minute fields are shared: setupViews and onTimeSet write them, and saveAlarm
 * reads them. Both saving and removing cancel the scheduled alarm first.
 */
package com.cylavel.coreradio.ui.alarmclock

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.analytics.FirebaseManager
import com.cylavel.coreradio.domain.AlarmRadio
import com.cylavel.coreradio.scheduling.alarm.AlarmScheduler
import com.cylavel.coreradio.util.AlarmPreferences
import com.cylavel.coreradio.util.ConnectivityUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.Gson

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The activity is its own OnTimeSetListener, so the picker opened from the time label reports back
 * through onTimeSet.
 */
class AlarmClockActivity : AppCompatActivity(), TimePickerDialog.OnTimeSetListener {

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var firebaseManager: FirebaseManager

    @Inject
    lateinit var viewModelFactory: AlarmViewModel.AlarmViewModelFactory

    /**
     * Read from the intent in onCreate, and 0 when the extra is absent; it goes into every saved
     * AlarmRadio and is used to look up the subtitle.
     */
    private var radioId: Long = 0
    private val timeTxtView by lazy { findViewById<TextView>(R.id.alarm_clock_time) }
    private var viewModel: AlarmViewModel? = null
    /**
     * minute and hourOfDay hold the time being edited, in 24-hour form; saveAlarm reads these
     * fields, not the label text.
     */
    private var minute: Int = 0
    private var hourOfDay: Int = 0
    /**
     * Overwritten from the intent before setupViews runs, and setupViews uses it to choose between
     * the new and edit branches.
     */
    private var isNewAlarm: Boolean = true
    private val repeatCheckedTxtView by lazy { findViewById<CheckedTextView>(R.id.alarm_clock_repeat) }
    private val sundayCheckedTxtView by lazy { findViewById<CheckedTextView>(R.id.alarm_clock_day_sunday) }
    private val mondayCheckedTxtView by lazy { findViewById<CheckedTextView>(R.id.alarm_clock_day_monday) }
    private val tuesdayCheckedTxtView by lazy { findViewById<CheckedTextView>(R.id.alarm_clock_day_tuesday) }
    private val wednesdayCheckedTxtView by lazy { findViewById<CheckedTextView>(R.id.alarm_clock_day_wednesday) }
    private val thursdayCheckedTxtView by lazy { findViewById<CheckedTextView>(R.id.alarm_clock_day_thursday) }
    private val fridayCheckedTxtView by lazy { findViewById<CheckedTextView>(R.id.alarm_clock_day_friday) }
    private val saturdayCheckedTxtView by lazy { findViewById<CheckedTextView>(R.id.alarm_clock_day_saturday) }
    private val daysLinearLayout by lazy { findViewById<LinearLayout>(R.id.alarm_clock_days) }
    /**
     * Cancelled in onDestroy, so the subtitle lookup launched on scope is cancelled if the
     * activity is destroyed first.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Always pads to two digits in 24-hour form, whatever the picker's format; for example 7 and 5
     * give "07 : 05".
     */
    private fun formatTime(hourOfDay: Int, minute: Int): String {
        return String.format(Locale.getDefault(), "%02d : %02d", hourOfDay, minute)
    }

    /**
     * Must run after isNewAlarm is set from the intent. It fills the fields and views, then wires
     * the time, set and remove clicks.
     */
    @SuppressLint("PrivateResource")
    private fun setupViews() {
        if (this.isNewAlarm) {
            supportActionBar?.title = getString(R.string.alarm_clock_set_new_alarm)
            val calendar = Calendar.getInstance()
            // A new alarm starts at the current time.
            this.hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
            this.minute = calendar.get(Calendar.MINUTE)
        } else {
            supportActionBar?.title = getString(R.string.alarm_clock_edit_alarm)
            // If the stored JSON fails to parse, only a log line is written; hourOfDay and minute
            // keep their default 0, so the label shows "00 : 00".
            try {
                val radioPreference = AlarmPreferences.getAlarm(applicationContext)
                var currentAlarmRadio: AlarmRadio? = null
                if (radioPreference != null) {
                    currentAlarmRadio = gson.fromJson(radioPreference, AlarmRadio::class.java)
                }
                // With no stored alarm, nothing here runs and the same 00 : 00 default applies.
                if (currentAlarmRadio != null) {
                    this.hourOfDay = currentAlarmRadio.hourOfDay
                    this.minute = currentAlarmRadio.minute
                    repeatCheckedTxtView.setChecked(currentAlarmRadio.isRepeat)
                    // The day row is shown only when repeat is checked, matching what the repeat
                    // click listener does.
                    if (!currentAlarmRadio.isRepeat) {
                        daysLinearLayout.visibility = View.GONE
                    } else {
                        daysLinearLayout.visibility = View.VISIBLE
                    }
                    // weekDays holds Calendar day constants, as saveAlarm writes them.
                    val weekDays = currentAlarmRadio.weekDays
                    sundayCheckedTxtView.setChecked(weekDays.contains(Calendar.SUNDAY))
                    mondayCheckedTxtView.setChecked(weekDays.contains(Calendar.MONDAY))
                    tuesdayCheckedTxtView.setChecked(weekDays.contains(Calendar.TUESDAY))
                    wednesdayCheckedTxtView.setChecked(weekDays.contains(Calendar.WEDNESDAY))
                    thursdayCheckedTxtView.setChecked(weekDays.contains(Calendar.THURSDAY))
                    fridayCheckedTxtView.setChecked(weekDays.contains(Calendar.FRIDAY))
                    saturdayCheckedTxtView.setChecked(weekDays.contains(Calendar.SATURDAY))
                }
            } catch (e: Exception) {
                Log.e("BaseActivity", "Error deserialize JSON alarm string")
            }
        }
        timeTxtView.setText(formatTime(this.hourOfDay, this.minute))
        timeTxtView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picker opens at the current fields and follows the device 12/24-hour
                // setting; the chosen time comes back through onTimeSet.
                TimePickerDialog(
                    this@AlarmClockActivity,
                    R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Calendar,
                    this@AlarmClockActivity,
                    hourOfDay,
                    minute,
                    DateFormat.is24HourFormat(this@AlarmClockActivity)
                ).show()
            }
        })
        findViewById<Button>(R.id.alarm_clock_button_set_alarm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveAlarm()
            }
        })
        findViewById<Button>(R.id.alarm_clock_button_remove_alarm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                removeAlarm()
            }
        })
    }

    /**
     * The scheduled alarm is cancelled even if removing the stored preference fails; the toast and
     * finish happen only when removeAlarm returns true.
     */
    private fun removeAlarm() {
        AlarmScheduler.cancelAlarm()
        if (AlarmPreferences.removeAlarm(applicationContext)) {
            Toast.makeText(this, getString(R.string.alarm_clock_remove_message), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * The order is: cancel any scheduled alarm, collect the days, store the JSON, work out the
     * delay until the next occurrence, schedule it, and close the screen.
     */
    private fun saveAlarm() {
        AlarmScheduler.cancelAlarm()
        val repeat = repeatCheckedTxtView.isChecked
        // Days are stored as Calendar constants, Sunday = 1 through Saturday = 7, which is the
        // numbering setupViews reads back. With repeat off the list stays empty.
        val daysArray = ArrayList<Int>()
        if (repeat) {
            // One analytics event is logged per mode, either "repeated_time" or "one_time".
            firebaseManager.logEvent("repeated_time")
            if (sundayCheckedTxtView.isChecked) {
                daysArray.add(Calendar.SUNDAY)
            }
            if (mondayCheckedTxtView.isChecked) {
                daysArray.add(Calendar.MONDAY)
            }
            if (tuesdayCheckedTxtView.isChecked) {
                daysArray.add(Calendar.TUESDAY)
            }
            if (wednesdayCheckedTxtView.isChecked) {
                daysArray.add(Calendar.WEDNESDAY)
            }
            if (thursdayCheckedTxtView.isChecked) {
                daysArray.add(Calendar.THURSDAY)
            }
            if (fridayCheckedTxtView.isChecked) {
                daysArray.add(Calendar.FRIDAY)
            }
            if (saturdayCheckedTxtView.isChecked) {
                daysArray.add(Calendar.SATURDAY)
            }
        } else {
            firebaseManager.logEvent("one_time")
        }
        val alarmRadio = AlarmRadio(radioId, hourOfDay, minute, repeat, daysArray)
        // The JSON written here is the same form setupViews parses back in edit mode.
        val serializedString = gson.toJson(alarmRadio)
        AlarmPreferences.saveAlarm(applicationContext, serializedString)
        // The calendar starts at now and only its hour and minute are replaced, so seconds and
        // milliseconds keep their current values. For example, at 08:30:20 an 08:45 alarm gives
        // 08:45:20, a delay of about 15 minutes.
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(System.currentTimeMillis())
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)
        calendar.set(Calendar.HOUR_OF_DAY, this.hourOfDay)
        calendar.set(Calendar.MINUTE, this.minute)
        // A time that has already passed today is scheduled for tomorrow
        if (this.hourOfDay < currentHour) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        } else if (this.hourOfDay == currentHour && this.minute <= currentMinute) {
            // An equal minute counts as already passed. An 08:30 alarm set at 08:30:20 moves to
            // tomorrow, about 24 hours away.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        // The delay is relative milliseconds, taken against a second currentTimeMillis call. The
        // chosen weekdays are only stored; this delay depends on the time alone.
        AlarmScheduler.scheduleAlarm(calendar.getTimeInMillis() - System.currentTimeMillis())
        Toast.makeText(
            this,
            getString(R.string.alarm_clock_set_message),
            Toast.LENGTH_SHORT
        ).show()
        finish()
    }

    /**
     * The order matters here: the layout, then injection, then the toolbar, view model and
     * listeners, then the intent extras, and setupViews last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_clock)
        (application as App).appComponent?.inject(this)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // The view model is built with the injected factory, so the factory must already be set.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(AlarmViewModel::class.java)
        // CheckedTextView does not toggle itself on click, so the listener toggles it and then
        // matches the day row's visibility.
        repeatCheckedTxtView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                repeatCheckedTxtView.toggle()
                if (repeatCheckedTxtView.isChecked) {
                    daysLinearLayout.visibility = View.VISIBLE
                } else {
                    daysLinearLayout.visibility = View.GONE
                }
            }
        })
        // The weekdays array is indexed by the Calendar constants 1 to 7, so each toggle gets the
        // name in the default locale before it is formatted.
        val weekdays = DateFormatSymbols.getInstance().weekdays
        sundayCheckedTxtView.setText(ConnectivityUtils.formatWeekday(weekdays[Calendar.SUNDAY]))
        sundayCheckedTxtView.setOnClickListener { view -> (view as CheckedTextView).toggle() }
        mondayCheckedTxtView.setText(ConnectivityUtils.formatWeekday(weekdays[Calendar.MONDAY]))
        mondayCheckedTxtView.setOnClickListener { view -> (view as CheckedTextView).toggle() }
        tuesdayCheckedTxtView.setText(ConnectivityUtils.formatWeekday(weekdays[Calendar.TUESDAY]))
        tuesdayCheckedTxtView.setOnClickListener { view -> (view as CheckedTextView).toggle() }
        wednesdayCheckedTxtView.setText(ConnectivityUtils.formatWeekday(weekdays[Calendar.WEDNESDAY]))
        wednesdayCheckedTxtView.setOnClickListener { view -> (view as CheckedTextView).toggle() }
        thursdayCheckedTxtView.setText(ConnectivityUtils.formatWeekday(weekdays[Calendar.THURSDAY]))
        thursdayCheckedTxtView.setOnClickListener { view -> (view as CheckedTextView).toggle() }
        fridayCheckedTxtView.setText(ConnectivityUtils.formatWeekday(weekdays[Calendar.FRIDAY]))
        fridayCheckedTxtView.setOnClickListener { view -> (view as CheckedTextView).toggle() }
        saturdayCheckedTxtView.setText(ConnectivityUtils.formatWeekday(weekdays[Calendar.SATURDAY]))
        saturdayCheckedTxtView.setOnClickListener { view -> (view as CheckedTextView).toggle() }
        // These extras must be read before setupViews, which depends on them. Without the extras,
        // the screen is a new alarm for radio id 0.
        this.isNewAlarm = getIntent().getBooleanExtra("INTENT_NEW_ALARM_CLOCK", true)
        this.radioId = getIntent().getLongExtra("INTENT_DOMAIN_RADIO_ID", 0L)
        // This runs on the main dispatcher. If the radio lookup returns null, the subtitle stays
        // unset.
        scope.launch {
            val radio = viewModel?.getRadio(radioId)
            if (radio != null) {
                supportActionBar?.subtitle = radio.title
            }
        }
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops any lookup still running in scope.
        job.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This only updates the fields and the label; nothing is stored or scheduled until the set
     * button calls saveAlarm.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        this.hourOfDay = hourOfDay
        this.minute = minute
        timeTxtView.setText(formatTime(hourOfDay, minute))
    }
}
