/*
 * Holds one radio station; genres are bare Long ids while cities and streams are nested objects,
 * and every list defaults to empty.
 */
package com.cylavel.coreradio.data.json.radios

data class JSONRadio(var id: Long = 0,
                     var name: String? = null,
                     var image: String? = null,
                     var position: Long = 0,
                     var genres: List<Long> = ArrayList(),
                     var cities: List<JSONRadioCity> = ArrayList(),
                     var streams: List<JSONRadioStream> = ArrayList()
)
