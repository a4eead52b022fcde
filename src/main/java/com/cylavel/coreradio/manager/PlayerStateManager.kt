/*
 * Keeps the active radio id as a single Long in the default preferences, read on every get and
 * written on every set.
 */
package com.cylavel.coreradio.manager

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Stores and retrieves the state of the player in the default SharedPreferences.
 */
class PlayerStateManager(context: Context) {

    /**
     * Returns RADIO_NOT_VALID when nothing is stored, so 0 means no radio. apply updates memory at
     * once and writes to disk later.
     */
    var activeRadio: Long
        get() = preferences.getLong(KEY_RADIO, RADIO_NOT_VALID)
        set(radioId) {
            preferences.edit()
                    .putLong(KEY_RADIO, radioId)
                    .apply()
        }

    private val preferences: SharedPreferences
    companion object {
        const val KEY_RADIO = "player.state.KEY_RADIO"
        const val RADIO_NOT_VALID = 0L
    }

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }
}
