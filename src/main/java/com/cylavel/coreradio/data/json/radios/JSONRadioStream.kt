/*
 * Holds an id, an optional URL and an Int quality; only this module can build it.
 */
package com.cylavel.coreradio.data.json.radios

class JSONRadioStream
internal constructor(var id: Long = 0, var url: String? = null, var quality: Int = 0)
