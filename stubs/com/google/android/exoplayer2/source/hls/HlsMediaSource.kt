// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), because no served ExoPlayer version has
// the API that media/MediaPlayer.kt calls (ExoPlayerFactory, ExtractorMediaSource, Player.EventListener).
// Only the members MediaPlayer.kt calls. The stand-in player opens the playlist URI like any stream.
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource

class HlsMediaSource private constructor(uri: Uri, dataSourceFactory: DataSource.Factory) :
    MediaSource(uri, dataSourceFactory) {

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri) = HlsMediaSource(uri, dataSourceFactory)
    }
}
