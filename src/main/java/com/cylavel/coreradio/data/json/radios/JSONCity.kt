/*
 * Holds one city record; its defaults let it be built with no arguments.
 */
package com.cylavel.coreradio.data.json.radios

data class JSONCity(var id: Long = 0,
                    var name: String? = null,
                    var state: String? = null)
