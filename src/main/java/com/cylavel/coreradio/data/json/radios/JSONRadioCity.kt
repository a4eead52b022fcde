/*
 * Holds an id and an optional frequency string; only this module can call the constructor.
 */
package com.cylavel.coreradio.data.json.radios

class JSONRadioCity
internal constructor(var id: Long = 0, var frequency: String? = null)
