// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), because no served ExoPlayer version has
// the API that media/MediaPlayer.kt calls (ExoPlayerFactory, ExtractorMediaSource, Player.EventListener).
// Only the members MediaPlayer.kt calls. A player is a renderer; this one does only the network part:
// prepare() opens the media source's URI on a loader thread (through its data source, which asks
// for ICY metadata), reports STATE_READY or an ExoPlaybackException to the listeners, then reads
// the stream and drops what it reads (no sound) until stop() or release(). Listeners are called on
// the looper of the thread that created the player, as ExoPlayer does.
package com.google.android.exoplayer2

import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

class SimpleExoPlayer internal constructor() {

    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<Player.EventListener>()
    private var loader: Loader? = null

    var playbackState = Player.STATE_IDLE
        private set

    var playWhenReady = false
        set(value) {
            if (field != value) {
                field = value
                notifyStateChanged()
            }
        }

    /** Kept only: nothing is rendered. */
    var volume = 1f

    fun addListener(listener: Player.EventListener) {
        listeners.add(listener)
    }

    /** Nothing is rendered, so there is nothing to apply the attributes or audio focus to. */
    fun setAudioAttributes(audioAttributes: AudioAttributes, handleAudioFocus: Boolean) {
    }

    fun prepare(mediaSource: MediaSource) {
        loader?.cancel()
        loader = Loader(mediaSource).apply { start() }
        setPlaybackState(Player.STATE_BUFFERING)
    }

    fun stop() {
        loader?.cancel()
        loader = null
        setPlaybackState(Player.STATE_IDLE)
    }

    fun release() {
        loader?.cancel()
        loader = null
        listeners.clear()
        playbackState = Player.STATE_IDLE
    }

    private fun setPlaybackState(state: Int) {
        if (playbackState != state) {
            playbackState = state
            notifyStateChanged()
        }
    }

    private fun notifyStateChanged() {
        for (listener in listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState)
        }
    }

    private inner class Loader(private val mediaSource: MediaSource) : Thread("ExoPlayer:Loader") {

        private val dataSource = mediaSource.dataSourceFactory.createDataSource()

        @Volatile
        private var canceled = false

        init {
            isDaemon = true
        }

        override fun run() {
            val buffer = ByteArray(4096)
            try {
                dataSource.open(mediaSource.uri)
                post { setPlaybackState(Player.STATE_READY) }
                while (!canceled && dataSource.read(buffer, 0, buffer.size) != -1) {
                    // No renderer: what is read is dropped.
                }
                post { setPlaybackState(Player.STATE_ENDED) }
            } catch (e: IOException) {
                post {
                    setPlaybackState(Player.STATE_IDLE)
                    for (listener in listeners) {
                        listener.onPlayerError(ExoPlaybackException(e))
                    }
                }
            } finally {
                dataSource.close()
            }
        }

        /** Ends the loading; its pending reports are dropped. */
        fun cancel() {
            canceled = true
            dataSource.close()
        }

        /** Runs on the player's looper, unless this loading has been canceled or replaced by then. */
        private fun post(report: () -> Unit) {
            handler.post {
                if (!canceled && loader === this) {
                    report()
                }
            }
        }
    }
}
