package com.cylavel.coreradio.domain

/**
 * An alarm: the radio to play, the time of day, and the week days (Calendar day constants) it
 * repeats on. Stored as JSON in the preferences.
 */
class AlarmRadio {
    var radio: Radio? = null
    var hourOfDay: Int = 0
    var minute: Int = 0
    var isRepeat: Boolean = false
    var weekDays: List<Int> = ArrayList()

    companion object {
        fun build(radio: Radio?, hourOfDay: Int, minute: Int, isRepeat: Boolean, weekDays: List<Int>): AlarmRadio {
            val alarmRadio = AlarmRadio()
            alarmRadio.radio = radio
            alarmRadio.hourOfDay = hourOfDay
            alarmRadio.minute = minute
            alarmRadio.isRepeat = isRepeat
            alarmRadio.weekDays = weekDays
            return alarmRadio
        }
    }
}
