// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), because no served ExoPlayer version has
// the API that media/MediaPlayer.kt calls (ExoPlayerFactory, ExtractorMediaSource, Player.EventListener).
// Only the members MediaPlayer.kt calls. The player (SimpleExoPlayer) only does the network part; these are
// the constants and the configuration objects it is built with, which configure no renderer here.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator
import java.io.IOException

object C {
    const val CONTENT_TYPE_MUSIC = android.media.AudioAttributes.CONTENT_TYPE_MUSIC

    // Stream types, as Util.inferContentType tells them from a URI.
    const val TYPE_DASH = 0
    const val TYPE_SS = 1
    const val TYPE_HLS = 2
    const val TYPE_OTHER = 3
}

interface Player {

    interface EventListener {
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)

        fun onPlayerError(error: ExoPlaybackException?)
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}

/** A failure to load the media: the stream could not be opened or read. */
class ExoPlaybackException(cause: IOException) : Exception(cause)

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(
        context: Context,
        renderersFactory: DefaultRenderersFactory,
        trackSelector: DefaultTrackSelector,
        loadControl: DefaultLoadControl
    ): SimpleExoPlayer = SimpleExoPlayer()
}

/** No renderers: no sound comes out of the stand-in. */
class DefaultRenderersFactory(context: Context)

class DefaultLoadControl private constructor(val allocator: DefaultAllocator?) {

    class Builder {
        private var allocator: DefaultAllocator? = null

        fun setAllocator(allocator: DefaultAllocator): Builder {
            this.allocator = allocator
            return this
        }

        fun createDefaultLoadControl() = DefaultLoadControl(allocator)
    }
}
