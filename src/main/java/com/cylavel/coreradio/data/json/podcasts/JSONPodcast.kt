/*
 * Holds one podcast entry; every property has a default, so it can be built with no arguments.
 */
package com.cylavel.coreradio.data.json.podcasts

data class JSONPodcast(
    val id: Long = 0,
    val artistName: String? = null,
    val collectionName: String? = null,
    val feedUrl: String? = null,
    val artworkUrl100: String? = null,
    val position: Long = 0
)
