/*
 * Base screen that the app's activities extend: it injects shared services, applies the day or
 * night theme, and handles the shared toolbar overflow menu. Menu picks log to both analytics
 * managers and then start the matching screen. The alarm clock entry loads the active station in
 * the background, then either opens a new alarm or asks whether to view the saved alarm or replace
 * it. The only subscription that must be released when the activity is destroyed is the one for
 * that station lookup.
 */
package com.cylavel.coreradio.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.AlarmRadio
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.domain.service.RadioService
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.manager.PlayerStateManager
import com.cylavel.coreradio.util.IntentUtil
import com.cylavel.coreradio.util.UserPreferencesUtil
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

open class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var radioService: RadioService

    @Inject
    lateinit var playerStateManager: PlayerStateManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var firebaseManager: FirebaseManager

    @Inject
    lateinit var gson: Gson

    /**
     * Assigned only when handleAlarmClock reaches the station lookup, so it may never be
     * initialized.
     */
    private lateinit var disposableGetActiveRadio: Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as App).appComponent.inject(this)
        // Setting the theme here, before a subclass inflates its layout in its own onCreate, lets
        // the chosen style apply to that layout.
        if (UserPreferencesUtil.isNightModeActive(this)) {
            setTheme(R.style.ThemeDark)
        } else {
            setTheme(R.style.ThemeLight)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lateinit check avoids an exception when the alarm clock was never opened on this
        // screen.
        if (this::disposableGetActiveRadio.isInitialized) {
            if (!disposableGetActiveRadio.isDisposed) {
                disposableGetActiveRadio.dispose()
            }
        }
    }

    /**
     * Every branch still falls through to the superclass, and its return value is what the menu
     * receives.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
            R.id.action_alarm_clock -> {
                analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SETTINGS, AnalyticsManager.EVENT_ALARM_CLOCK_SELECTED)
                firebaseManager.logEventToolbar(FirebaseManager.EVENT_SOURCE_TOOLBAR_DROP_MENU, FirebaseManager.EVENT_TOOLBAR_ALARM_CLOCK)
                handleAlarmClock()
            }
            R.id.action_sleep_timer -> {
                analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SETTINGS, AnalyticsManager.EVENT_SLEEP_TIMER_SELECTED)
                firebaseManager.logEventToolbar(FirebaseManager.EVENT_SOURCE_TOOLBAR_DROP_MENU, FirebaseManager.EVENT_TOOLBAR_SLEEP_TIMER)
                startActivity(IntentUtil.getSleepTimerActivityIntent(applicationContext))
            }
            R.id.action_rate_app -> {
                analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SOCIAL, AnalyticsManager.EVENT_RATE_APP)
                firebaseManager.logEventToolbar(FirebaseManager.EVENT_SOURCE_TOOLBAR_DROP_MENU, FirebaseManager.EVENT_TOOLBAR_RATE)
                startActivity(IntentUtil.getRateApplicationIntent(applicationContext))
            }
            R.id.action_share_app -> {
                analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SOCIAL, AnalyticsManager.EVENT_SHARE_APP)
                firebaseManager.logEventShareApplication(FirebaseManager.EVENT_SOURCE_TOOLBAR_DROP_MENU)
                startActivity(IntentUtil.getShareApplicationIntent(applicationContext))
            }
            R.id.action_settings -> {
                firebaseManager.logEventToolbar(FirebaseManager.EVENT_SOURCE_TOOLBAR_DROP_MENU, FirebaseManager.EVENT_TOOLBAR_SETTINGS)
                startActivity(IntentUtil.getSettingActivityIntent(applicationContext))
            }
            R.id.action_close_application -> {
                firebaseManager.logEventToolbar(FirebaseManager.EVENT_SOURCE_TOOLBAR_DROP_MENU, FirebaseManager.EVENT_TOOLBAR_CLOSE_APPLICATION)
                // Finishing and then exiting the process stops the whole app, not just this
                // screen.
                finish()
                System.exit(0)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    protected fun handleAlarmClock() {
        // A value of 0 means no station is active, so there is nothing to set an alarm for and
        // only a warning toast appears.
        val radioId: Long = playerStateManager.activeRadio
        if (radioId == PlayerStateManager.RADIO_NOT_VALID) {
            Toast.makeText(applicationContext, getString(R.string.message_warning_alarm_clock), Toast.LENGTH_SHORT).show()
        } else {
            var builder = AlertDialog.Builder(this)
            // The order of these entries fixes the indexes checked in the click listener: 0 views
            // the current alarm, 1 sets a new one.
            var items = arrayOf<CharSequence>(getString(R.string.alarm_clock_view_current_alarm), getString(R.string.alarm_clock_set_new_alarm))

            // The station is loaded on the io scheduler and delivered on the main thread, so
            // dialogs and activities can be started from the callbacks.
            disposableGetActiveRadio = radioService.getById(radioId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<Radio>() {
                        override fun onSuccess(radio: Radio) {
                            var alarmRadioText = UserPreferencesUtil.getAlarmRadio(applicationContext)
                            var alarmRadio: AlarmRadio? = null
                            // The saved alarm is stored as JSON, and a null or empty string counts
                            // as no saved alarm.
                            if (alarmRadioText != null && alarmRadioText != "") {
                                alarmRadio = gson.fromJson(alarmRadioText, AlarmRadio::class.java)
                            }

                            // With no saved alarm the user goes straight to creating one for this
                            // station, without seeing the choice dialog.
                            if (alarmRadio == null) {
                                startActivity(IntentUtil.getNewAlarmClockActivityIntent(applicationContext, radio))
                            } else {
                                builder.setItems(items, DialogInterface.OnClickListener { dialog, i ->
                                    var intent: Intent
                                    // For example, tapping the second entry gives i = 1, which
                                    // opens a new alarm for the station just loaded.
                                    intent = if (i == 0) {
                                        IntentUtil.getExistentAlarmClockActivityIntent(applicationContext)
                                    } else {
                                        IntentUtil.getNewAlarmClockActivityIntent(applicationContext, radio)
                                    }

                                    startActivity(intent)
                                    dialog.dismiss()
                                })
                                builder.show()
                            }
                        }

                        // A failed lookup does nothing, so no dialog, screen or message appears.
                        override fun onError(error: Throwable) {
                        }
                    })
        }
    }

}
