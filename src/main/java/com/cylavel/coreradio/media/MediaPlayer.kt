/*
 * Wraps an ExoPlayer instance that plays a single stream URL, and reports readiness, ICY stream
 * titles and errors to one MediaPlayerListener. prepare creates the player on first use, picks a
 * media source type from the URL and leaves playback paused. start then begins playback only once
 * the player is ready. The exoPlayer field is the shared state: it is null before the first
 * prepare and after release, and every other method does nothing or returns false in that case. A
 * typical order is addListener, prepare, start on onReady, stop, and release when done.
 */
package com.cylavel.coreradio.media

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import saschpe.exoplayer2.ext.icy.IcyHttpDataSource
import saschpe.exoplayer2.ext.icy.IcyHttpDataSourceFactory

class MediaPlayer {

    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Holds a single listener; addListener replaces any earlier one, and passing null stops all
     * callbacks.
     */
    private var listener: MediaPlayerListener? = null

    interface MediaPlayerListener {
        fun onReady()
        fun onInfo(metadata: String)
        fun onError()
    }

    fun addListener(listener: MediaPlayerListener?) {
        this.listener = listener
    }

    fun prepare(context: Context, url: String) {
        // The player is built only once and reused by later prepare calls, which just swap in a
        // new media source.
        if (exoPlayer == null) {
            val renderersFactory = DefaultRenderersFactory(context)
            val trackSelector = DefaultTrackSelector()
            val loadControl = DefaultLoadControl.Builder()
                .setAllocator(DefaultAllocator(true, 3538944))
                .createDefaultLoadControl()
            exoPlayer = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, loadControl)
            exoPlayer?.addListener(PlaybackEventListener())
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build()
            // Passing false leaves audio focus handling to the app instead of ExoPlayer.
            exoPlayer?.setAudioAttributes(audioAttributes, false)
        }

        val userAgent = Util.getUserAgent(context, "ExoPlayer")

        val icyHttpDataSourceFactory = IcyHttpDataSourceFactory.Builder(userAgent)
            .setIcyMetadataChangeListener(object : IcyHttpDataSource.IcyMetadataListener {
                override fun onIcyMetaData(metadata: IcyHttpDataSource.IcyMetadata) {
                    // Each ICY metadata update from the stream is forwarded as its stream title.
                    listener?.onInfo(metadata.streamTitle)
                }
            })
            .build()

        val dataSourceFactory = DefaultDataSourceFactory(context, null, icyHttpDataSourceFactory)

        val streamUri = Uri.parse(url)
        // The type is inferred from the URI. For example, a path ending in .m3u8 gives TYPE_HLS
        // and .mpd gives TYPE_DASH, while a plain stream URL falls to TYPE_OTHER and uses the
        // extractor source.
        val contentType = Util.inferContentType(streamUri)

        var mediaSource: MediaSource? = null
        when (contentType) {
            C.TYPE_DASH -> mediaSource = DashMediaSource.Factory(DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(streamUri)
            C.TYPE_SS -> mediaSource = SsMediaSource.Factory(DefaultSsChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(streamUri)
            C.TYPE_HLS -> mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(streamUri)
            C.TYPE_OTHER -> mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(streamUri)
        }

        // If the inferred type matches none of the branches, nothing is prepared and no callback
        // fires.
        if (mediaSource != null) {
            exoPlayer?.prepare(mediaSource)
            // Kept false so the player buffers without playing; the listener's onReady then
            // signals that start can be called.
            exoPlayer?.playWhenReady = false
        }
    }

    fun start(): Boolean {
        // Returns true only when it actually switched a ready, paused player to playing; a
        // buffering or already playing player returns false.
        if (exoPlayer != null && !exoPlayer!!.playWhenReady && exoPlayer!!.playbackState == Player.STATE_READY) {
            exoPlayer!!.playWhenReady = true
            return true
        }
        return false
    }

    fun stop() {
        // Only a ready player is stopped; calls in other states are ignored.
        if (exoPlayer != null && exoPlayer!!.playbackState == Player.STATE_READY) {
            exoPlayer!!.stop()
        }
    }

    fun isPlaying(): Boolean {
        return (exoPlayer != null && exoPlayer!!.playWhenReady && exoPlayer!!.playbackState == Player.STATE_READY)
    }

    fun release() {
        if (exoPlayer != null) {
            exoPlayer!!.release()
            // Clearing the field makes the next prepare build a fresh player.
            exoPlayer = null
        }
    }

    fun setVolume(volume: Float) {
        exoPlayer?.volume = volume
    }

    private inner class PlaybackEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // onReady is sent only for the ready-and-paused state that prepare produces, so
            // playing states do not report it again.
            if (exoPlayer == null || playWhenReady || playbackState != Player.STATE_READY)
                return

            listener?.onReady()
        }

        override fun onPlayerError(error: ExoPlaybackException?) {
            listener?.onError()
        }
    }
}
