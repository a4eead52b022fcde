/*
 * Home screen value: the active radio, null when its lookup failed, with the playback state and
 * metadata.
 */
package com.cylavel.coreradio.ui.activity.viewmodel.data

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.cylavel.coreradio.domain.Radio

data class RadioObservable(
        val radio: Radio?,
        val playbackState: PlaybackStateCompat,
        val mediaMetadata: MediaMetadataCompat
)
