/*
 * Reads and writes user settings in the default SharedPreferences: list order, headphone and wifi
 * toggles, stream quality, sleep timer, alarm radio, startup screen and night mode. Every method
 * fetches the preferences afresh, so no state is held here. Writes use apply(), which updates the
 * in-memory values at once and saves to disk in the background. Stream quality and startup screen
 * are stored as strings and parsed to Int, while the other values use typed getters and setters.
 */
package com.cylavel.coreradio.util

import android.content.Context
import android.preference.PreferenceManager

import com.cylavel.coreradio.Constants

class UserPreferencesUtil {

    companion object {

        /**
         * This one key is shared by the getter and setter of the list order, so both always
         * address the same entry.
         */
        private const val KEY_ORDER_LIST_PREFERENCE = "preference_order_list"

        @JvmStatic
        fun getOrderListPreference(context: Context): Int {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Falls back to ordering by popularity until a value has been saved.
            return defaultSharedPreferences.getInt(KEY_ORDER_LIST_PREFERENCE, Constants.ORDER_POPULARITY)
        }

        @JvmStatic
        fun setOrderListPreference(context: Context, orderBy: Int) {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            defaultSharedPreferences.edit().putInt(KEY_ORDER_LIST_PREFERENCE, orderBy).apply()
        }

        @JvmStatic
        fun getUnplugHeadphonesPreference(context: Context): Boolean {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Defaults to true when the user has never changed the setting.
            return defaultSharedPreferences.getBoolean("preference_unplug_headphones", true)
        }

        @JvmStatic
        fun getWifiPreference(context: Context): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_wifi", false)
        }

        @JvmStatic
        fun getStreamQuality(context: Context): Int {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            defaultSharedPreferences?.apply {
                // The value is stored as a string, for example "2", which parses to 2. When
                // nothing is stored, the default "2" is parsed. A non-numeric stored string makes
                // parseInt throw NumberFormatException.
                defaultSharedPreferences.getString("preference_stream_quality", "2")?.let {
                    return Integer.parseInt(it)
                }
            }
            return Constants.STREAM_QUALITY_AUTOMATIC
        }

        @JvmStatic
        fun isQuickPlayOn(context: Context): Boolean {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultSharedPreferences.getBoolean("preference_quick_play", false)
        }

        @JvmStatic
        fun clearSleepTimer(context: Context) {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Writes 0, the same value getSleepTimerMillisInFuture returns when no timer was ever
            // saved.
            defaultSharedPreferences.edit().putLong("preference_sleep_timer_millis_in_future", 0L).apply()
        }

        @JvmStatic
        fun setSleepTimerMillisInFuture(context: Context, millisInFuture: Long?) {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // The caller must pass a non-null value, because a null makes the !! throw
            // NullPointerException.
            defaultSharedPreferences.edit().putLong("preference_sleep_timer_millis_in_future",
                millisInFuture!!).apply()
        }

        @JvmStatic
        fun getSleepTimerMillisInFuture(context: Context): Long {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultSharedPreferences.getLong("preference_sleep_timer_millis_in_future", 0L)
        }

        @JvmStatic
        fun setAlarmRadio(context: Context, alarm: String) {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            defaultSharedPreferences.edit().putString("preference_alarm_radio", alarm).apply()
        }

        @JvmStatic
        fun getAlarmRadio(context: Context): String? {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultSharedPreferences.getString("preference_alarm_radio", null)
        }

        @JvmStatic
        fun cancelAlarmRadio(context: Context): Boolean {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val alarmRadioCache = defaultSharedPreferences.getString("preference_alarm_radio", null)
            // A missing or empty value counts as no alarm, and the method returns false without
            // writing. Otherwise putString with null removes the key, so getAlarmRadio returns
            // null afterwards.
            if (alarmRadioCache != null && alarmRadioCache != "") {
                defaultSharedPreferences.edit().putString("preference_alarm_radio", null).apply()
                return true
            }
            return false
        }

        @JvmStatic
        @ActiveStartupScreen
        fun getActiveStartupScreen(context: Context): Int {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // The value is stored as a string and parsed, so with nothing saved the default "0"
            // gives 0.
            return Integer.parseInt(defaultSharedPreferences.getString("preference_startup_screen", "0")!!)
        }

        @JvmStatic
        fun setTheme(context: Context, @ThemeSelected themeSelected: Int) {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            defaultSharedPreferences.edit().putInt("preference_theme_night_mode", themeSelected).apply()
        }

        @JvmStatic
        fun isNightModeActive(context: Context): Boolean {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Any nonzero stored value counts as active, for example 1 or 2 give true, and only 0
            // or an unset key give false.
            return defaultSharedPreferences.getInt("preference_theme_night_mode", 0) != 0
        }
    }
}
