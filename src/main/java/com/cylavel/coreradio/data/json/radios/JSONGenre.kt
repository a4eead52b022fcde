/*
 * Holds one genre as a Long id and an optional name.
 */
package com.cylavel.coreradio.data.json.radios

data class JSONGenre(var id: Long = 0,
                     var name: String? = null)
