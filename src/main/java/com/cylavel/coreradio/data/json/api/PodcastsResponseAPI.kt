/*
 * Pairs a list of podcasts from the API with its update time value.
 */
package com.cylavel.coreradio.data.json.api

import com.cylavel.coreradio.data.json.podcasts.JSONPodcast

data class PodcastsResponseAPI(
    val updateTime: Long,
    val podcasts: List<JSONPodcast>
)
