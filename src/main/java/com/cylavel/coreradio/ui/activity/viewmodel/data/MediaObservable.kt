/*
 * Immutable pair of playback state and metadata that the player screen renders.
 */
package com.cylavel.coreradio.ui.activity.viewmodel.data

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

data class MediaObservable constructor(
        val playbackState: PlaybackStateCompat,
        val mediaMetadata: MediaMetadataCompat
)
