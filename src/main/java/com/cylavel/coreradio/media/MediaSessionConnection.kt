package com.cylavel.coreradio.media

import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()

val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
    .build()

/**
 * Joins the screens and the jobs to the media service: connects a media browser to the service and,
 * once connected, follows the session through a controller.
 */
class MediaSessionConnection(context: Context, serviceComponent: ComponentName) {

    private val playbackStateData = MutableLiveData<PlaybackStateCompat>()
    val playbackState: LiveData<PlaybackStateCompat> = playbackStateData

    private val nowPlayingData = MutableLiveData<MediaMetadataCompat>()
    val nowPlaying: LiveData<MediaMetadataCompat> = nowPlayingData

    /**
     * Null until the browser is connected to the service.
     */
    @Volatile
    var transportControls: MediaControllerCompat.TransportControls? = null
        private set

    private lateinit var mediaBrowser: MediaBrowserCompat

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            val mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken)
            mediaController.registerCallback(controllerCallback)
            transportControls = mediaController.transportControls
        }
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Called on the main thread: set at once, so back-to-back states (error, then stopped) each reach observers.
            playbackStateData.value = state ?: EMPTY_PLAYBACK_STATE
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            nowPlayingData.postValue(metadata ?: NOTHING_PLAYING)
        }
    }

    init {
        // The browser needs a looper thread; the jobs ask for the connection from a worker thread.
        Handler(Looper.getMainLooper()).post {
            mediaBrowser = MediaBrowserCompat(context, serviceComponent, connectionCallback, null)
            mediaBrowser.connect()
        }
    }

    companion object {
        private val instances = HashMap<ComponentName, MediaSessionConnection>()

        @JvmStatic
        fun getInstance(context: Context, serviceComponent: ComponentName): MediaSessionConnection =
            synchronized(instances) {
                instances.getOrPut(serviceComponent) {
                    MediaSessionConnection(context.applicationContext, serviceComponent)
                }
            }
    }
}
