/*
 * Pairs a list of radios from the API with its update time value.
 */
package com.cylavel.coreradio.data.json.api

import com.cylavel.coreradio.data.json.radios.JSONRadio

data class RadiosResponseAPI(
    val updateTime: Long,
    val radios: List<JSONRadio>
)
