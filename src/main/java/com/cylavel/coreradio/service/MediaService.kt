/*
 * Plays internet radio as a media browser service. A PREPARE_ACTION custom action carries a Radio,
 * whose streams for the chosen quality are resolved on an IO thread into a list of URLs, and the
 * first URL is handed to a MediaPlayer. The session callbacks drive the player, audio focus, the
 * noisy and connectivity receivers, and the wake and wifi locks, and they publish each state
 * through updatePlaybackState. A controller on the service's own session reacts to those states by
 * moving the service into or out of the foreground with a notification. When the player fails, the
 * next URL is tried until the list runs out, and then playback stops with an error state.
 */
package com.cylavel.coreradio.service

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.PowerManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.media.MediaBrowserServiceCompat

import com.cylavel.coreradio.App
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.domain.service.RadioService
import com.cylavel.coreradio.manager.PlayerStateManager
import com.cylavel.coreradio.media.AudioFocus
import com.cylavel.coreradio.media.MediaPlayer
import com.cylavel.coreradio.media.NotificationBuilder
import com.cylavel.coreradio.media.receiver.BecomingNoisyReceiver
import com.cylavel.coreradio.media.receiver.ConnectivityActionReceiver
import com.cylavel.coreradio.util.CacheUtil
import com.cylavel.coreradio.util.PackageValidator
import com.cylavel.coreradio.util.RadioUtil
import com.cylavel.coreradio.util.Util
import com.cylavel.coreradio.util.UtilKt

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Also acts as AudioFocus's volume listener, so focus changes reach the player through setVolume.
 */
class MediaService : MediaBrowserServiceCompat(), AudioFocus.OnVolumeChangeListener {

    private var player: MediaPlayer? = null
    private var mediaSession: MediaSessionCompat? = null
    private var mediaController: MediaControllerCompat? = null
    private var audioFocus: AudioFocus? = null
    private var becomingNoisyReceiver: BecomingNoisyReceiver? = null
    private var connectivityReceiver: ConnectivityActionReceiver? = null

    /**
     * Last radio received through PREPARE_ACTION; notifications, history and the artist fallback
     * all read it.
     */
    private var radio: Radio? = null
    private var currentStreamUrl: String? = null
    /**
     * Position in streamUrls of currentStreamUrl; it restarts at 0 after each successful lookup.
     */
    private var streamIndex = 0
    private var streamDisposable: Disposable? = null

    @Inject
    lateinit var playerStateManager: PlayerStateManager

    private lateinit var wakeLock: PowerManager.WakeLock
    private lateinit var wifiLock: WifiManager.WifiLock

    @Inject
    lateinit var radioService: RadioService

    private var packageValidator: PackageValidator? = null

    @Inject
    lateinit var streamSolver: StreamSolver

    private var notificationBuilder: NotificationBuilder? = null
    private var notificationManager: NotificationManagerCompat? = null
    /**
     * Records whether startForeground has been called, so it runs once per foreground period and
     * stopForeground runs only while the service is in the foreground.
     */
    private var isForeground = false

    /**
     * Candidate URLs for the current radio, filled from the latest successful stream lookup.
     */
    private val streamUrls = arrayListOf<String>()

    private val playerListener: MediaPlayer.MediaPlayerListener = object : MediaPlayer.MediaPlayerListener {
        override fun onReady() {
            // History, session activation and locks happen only once start reports success, so a
            // stream that is only buffering holds no locks.
            if (player?.start() == true) {
                radio?.let { radioService.addToHistory(it) }
                mediaSession?.isActive = true
                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                acquireLocks()
            }
        }

        override fun onError() {
            // Falls back through the list. With 3 URLs, failures move the index 0→1→2, and at 2
            // the test 2 < 2 fails, so an error and a stop follow. An empty list gives 0 < -1,
            // which goes straight to the stop.
            if (streamIndex < (streamUrls.size - 1)) {
                streamIndex++
                currentStreamUrl = streamUrls[streamIndex]
                // onPlay prepares the existing player again with the next URL.
                sessionCallback.onPlay()
            } else {
                updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
                sessionCallback.onStop()
            }
        }

        // Stream info text from the player is shown as the artist line.
        override fun onInfo(metadata: String) {
            updateMetadata(metadata)
        }
    }

    private val sessionCallback = object : MediaSessionCompat.Callback() {

        override fun onCustomAction(action: String?, extras: Bundle?) {
            super.onCustomAction(action, extras)

            if (action == PREPARE_ACTION) {
                // Replaces radio even when the extras lack one; a null radio then skips everything
                // below.
                radio = extras?.getParcelable(INTENT_RADIO)

                radio?.let { radio ->
                    if (player?.isPlaying() == true && playerStateManager.activeRadio == radio.id) {
                        // Discard this play action because this radio is currently playing in the service
                        Log.w(TAG, "Discarding play action, since radio is already playing")
                        return
                    }

                    // Set before the lookup starts, so a repeated prepare for this radio id can be
                    // recognised once it is playing.
                    playerStateManager.activeRadio = radio.id

                    updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)

                    val bitmap = RadioUtil.getBitmap(applicationContext, radio)

                    // Builds fresh metadata rather than extending the old one, so the previous
                    // radio's artist text is dropped while the new one buffers.
                    mediaSession?.setMetadata(
                        MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, radio.name)
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                            .build()
                    )
                    resolveStreams()
                }
            }
        }

        override fun onPlay() {
            super.onPlay()
            // Without a network the call returns silently and the state published earlier, such as
            // BUFFERING, stays in place.
            if (!Util.isNetworkAvailable(applicationContext)) return
            audioFocus?.requestAudioFocus()

            if (!currentStreamUrl.isNullOrEmpty()) {
                updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                // The player is created lazily and reused afterwards; the listener is attached
                // only when it is created.
                if (player == null) {
                    player = MediaPlayer().apply { addListener(playerListener) }
                }
                player?.prepare(applicationContext, currentStreamUrl!!)
                becomingNoisyReceiver?.register()
                connectivityReceiver?.register()
            }
        }

        override fun onPause() {
            super.onPause()
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
            releaseLocks()
            // Pause stops the stream instead of holding it; a later onPlay prepares
            // currentStreamUrl again from the start.
            player?.stop()
        }

        override fun onStop() {
            super.onStop()
            updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
            releaseLocks()
            player?.release()
            audioFocus?.abandonAudioFocus()
            becomingNoisyReceiver?.unregister()
            connectivityReceiver?.unregister()
            // Ending the service leads to onDestroy, which releases the session and the pending
            // lookup.
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        (applicationContext as App).appComponent.inject(this)

        mediaSession = MediaSessionCompat(this, "MediaService").apply {
            setCallback(sessionCallback)
            setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
        }
        // Publishing the token here lets browser clients connect to this session.
        sessionToken = mediaSession?.sessionToken

        sessionToken?.let { sessionToken ->
            audioFocus = AudioFocus(this, sessionToken)
            becomingNoisyReceiver = BecomingNoisyReceiver(this, sessionToken)
            connectivityReceiver = ConnectivityActionReceiver(this, sessionToken)
            // A controller on the service's own session observes every state and metadata change
            // to keep the notification in step.
            mediaController = MediaControllerCompat(this, sessionToken).apply {
                registerCallback(ControllerCallback())
            }
        }

        notificationBuilder = NotificationBuilder(this)
        notificationManager = NotificationManagerCompat.from(this)

        packageValidator = PackageValidator(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending stream lookup so its result cannot act on a released session.
        streamDisposable?.takeIf { !it.isDisposed }?.dispose()
        releasePlayer()
        mediaSession?.run {
            isActive = false
            release()
        }
        releaseLocks()
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        // Without a validator every caller is accepted
        val isKnownCaller =
            packageValidator?.isCallerAllowed(
                this,
                clientPackageName,
                clientUid
            ) ?: true
        // Unknown callers get a different root id, and onLoadChildren returns no items for any
        // root.
        return if (isKnownCaller) BrowserRoot("__ROOT__", null)
        else BrowserRoot("__EMPTY_ROOT__", null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        result.sendResult(mutableListOf())
    }

    override fun setVolume(newVolume: Float) {
        player?.setVolume(newVolume)
    }

    private fun resolveStreams() {
        // If the radio has no streams for this quality, nothing further happens and the state
        // stays BUFFERING.
        val streamQuality = Util.getStreamQuality(applicationContext)
        radio?.getStreamsByQuality(streamQuality)?.let {
            // A lookup still running for an earlier radio is dropped, so its late result cannot
            // replace this radio's streams.
            streamDisposable?.dispose()
            streamDisposable = streamSolver.getStreams(it).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                    object : DisposableSingleObserver<List<String>>() {
                        override fun onSuccess(resultStreams: List<String>) {
                            streamIndex = 0
                            streamUrls.clear()
                            // The previous radio's URLs are replaced in full, never merged.
                            streamUrls.addAll(resultStreams)

                            if (streamUrls.size > 0) {
                                currentStreamUrl = streamUrls[streamIndex]
                                sessionCallback.onPlay()
                            } else {
                                updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
                                sessionCallback.onStop()
                            }
                        }

                        // A failed lookup publishes ERROR and then the stop publishes STOPPED, so
                        // STOPPED is the final state.
                        override fun onError(error: Throwable) {
                            updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
                            sessionCallback.onStop()
                        }
                    }
                )
        }
    }

    private fun updatePlaybackState(playbackState: Int) {
        val stateBuilder = PlaybackStateCompat.Builder()
        // Only a playing state offers pause; every other state offers play instead, and its artist
        // text is reset to the radio description.
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            stateBuilder.setActions(PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE)
        } else {
            stateBuilder.setActions(PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PLAY)
            updateMetadata("")
        }
        // Live streams have no position, and a speed of 0 is reported.
        stateBuilder.setState(playbackState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
        mediaSession?.setPlaybackState(stateBuilder.build())
    }

    private fun updateMetadata(artist: String) {
        // Starting from the current metadata keeps the title and artwork; only the artist field
        // changes.
        val metadataBuilder = mediaSession?.controller?.metadata?.let {
            MediaMetadataCompat.Builder(it)
        } ?: MediaMetadataCompat.Builder()
        val description = radio?.let {
            CacheUtil.getRadioDescription(it)
        }
        // Example: artist "" with description "Jazz" gives the artist "Jazz"; artist "Song A"
        // gives "Song A" whatever the description is.
        if (artist.isEmpty() && description != null && description.isNotEmpty()) {
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, description)
        } else {
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
        }
        mediaSession?.setMetadata(metadataBuilder.build())
    }

    private fun acquireLocks() {
        val powerManager = application.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Each lock is created once per service instance and reused on later plays.
        if (!::wakeLock.isInitialized) {
            wakeLock =
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "radio:wakelocktag")
        }

        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (!::wifiLock.isInitialized) {
            wifiLock = wifiManager.createWifiLock("radio:wifilocktag")
        }

        // Without reference counting, a single release frees the lock however often it was
        // acquired; the isHeld checks stop repeated acquires.
        wakeLock.setReferenceCounted(false)
        wifiLock.setReferenceCounted(false)

        if (!wakeLock.isHeld) { wakeLock.acquire() }
        if (!wifiLock.isHeld) { wifiLock.acquire() }
    }

    private fun releaseLocks() {
        // Guards make this safe to call before any play has created the locks.
        if (::wakeLock.isInitialized && wakeLock.isHeld) { wakeLock.release() }
        if (::wifiLock.isInitialized && wifiLock.isHeld) { wifiLock.release() }
    }

    private fun releasePlayer() {
        player?.release()
        player?.addListener(null)
        player = null
    }

    companion object {
        private val TAG: String = MediaService::class.java.simpleName
        const val PREPARE_ACTION = "PREPARE_ACTION"
        const val INTENT_RADIO = "INTENT_RADIO"
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // A metadata change renders the notification again using the current playback state.
            mediaController?.playbackState?.let { updateNotification(it) }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let { updateNotification(it) }
        }

        private fun updateNotification(playbackState: PlaybackStateCompat) {
            val updatedState = playbackState.state
            // STATE_NONE yields no notification; other states build one from the radio and session
            // token.
            val notification: Notification? = if (updatedState != PlaybackStateCompat.STATE_NONE) {
                UtilKt.safeLet(radio, mediaSession?.sessionToken) { radio, sessionToken ->
                    notificationBuilder?.buildNotification(
                        radio,
                        sessionToken
                    )
                }
            } else null

            try {
                // Buffering, playing and paused keep the service in the foreground
                if (updatedState == PlaybackStateCompat.STATE_BUFFERING || updatedState == PlaybackStateCompat.STATE_PLAYING || updatedState == PlaybackStateCompat.STATE_PAUSED) {
                    if (!isForeground) {
                        // Starting the service, and not only binding it, keeps it running when
                        // browser clients unbind while audio plays.
                        startService(Intent(applicationContext, this@MediaService.javaClass))
                        startForeground(45879, notification)
                        isForeground = true
                    } else if (notification != null) {
                        notificationManager?.notify(45879, notification)
                    }
                } else {
                    if (isForeground) {
                        // Passing false leaves the notification visible so that the stopped or
                        // error state can still be shown.
                        stopForeground(false)
                        isForeground = false
                        // STATE_NONE means the session is idle, so the service ends itself.
                        if (updatedState == PlaybackStateCompat.STATE_NONE) stopSelf()
                        if (notification != null) {
                            notificationManager?.notify(45879, notification)
                        } else {
                            // With no notification to show, the one left by the previous call is
                            // removed.
                            stopForeground(true)
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures are only logged. If startForeground throws, isForeground stays false
                // and the next state change tries again.
                Log.e(TAG, "Not possible to update the notification with ${e.message}")
            }

        }
    }
}
