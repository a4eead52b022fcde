// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), because no served ExoPlayer version has
// the API that media/MediaPlayer.kt calls (ExoPlayerFactory, ExtractorMediaSource, Player.EventListener).
// Only the members MediaPlayer.kt calls. A media source is the URI the stand-in player opens and the
// data source factory it opens it with; ExtractorMediaSource is the one for plain streams.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource

open class MediaSource internal constructor(internal val uri: Uri, internal val dataSourceFactory: DataSource.Factory)

class ExtractorMediaSource private constructor(uri: Uri, dataSourceFactory: DataSource.Factory) :
    MediaSource(uri, dataSourceFactory) {

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri) = ExtractorMediaSource(uri, dataSourceFactory)
    }
}
