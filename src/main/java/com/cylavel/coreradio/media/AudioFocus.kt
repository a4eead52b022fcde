/*
 * Manages audio focus for a media session. It requests or abandons focus through the platform API
 * that fits the device level, and reacts to focus changes by driving the session through a
 * MediaControllerCompat. A transient duck lowers the volume through the host's
 * OnVolumeChangeListener. A transient or permanent loss pauses playback and remembers to resume
 * it, and regaining focus undoes both. The two flags are the only state shared between loss and
 * gain handling. Call requestAudioFocus before starting playback and abandonAudioFocus when
 * stopping.
 */
package com.cylavel.coreradio.media

import android.annotation.TargetApi
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.media.AudioAttributesCompat

class AudioFocus(context: Context, sessionToken: MediaSessionCompat.Token) : AudioManager.OnAudioFocusChangeListener {

    companion object {
        val TAG: String = AudioFocus::class.java.simpleName
        const val MIN_VOLUME = 0.2f
        const val MAX_VOLUME = 1.0f
    }

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val mediaController: MediaControllerCompat = MediaControllerCompat(context, sessionToken)
    private var resumeOnFocusGain = false
    private var duckedByFocus = false

    /**
     * The context passed in must implement OnVolumeChangeListener; otherwise construction fails
     * with a ClassCastException.
     */
    private val volumeListener: OnVolumeChangeListener = context as OnVolumeChangeListener
    private val audioAttributes: AudioAttributesCompat = AudioAttributesCompat.Builder()
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .build()
    /**
     * Built once on first use, so on API 26 and up the request and the abandon pass the same
     * AudioFocusRequest instance, which the platform needs to match the abandon to the earlier
     * request.
     */
    private val lazyAudioFocusRequest: Lazy<AudioFocusRequest> = lazy { buildAudioFocusRequest() }

    interface OnVolumeChangeListener {
        fun setVolume(newVolume: Float)
    }

    fun requestAudioFocus() {
        val result: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            requestAudioFocusOreo()
        else
            audioManager.requestAudioFocus(this, audioAttributes.legacyStreamType, AudioManager.AUDIOFOCUS_GAIN)

        // A granted request is handled like a focus gain, so a pending resume or a ducked volume
        // is restored at once.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        else
            Log.i(TAG, "Playback not started: Audio focus request denied")
    }

    fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            abandonAudioFocusOreo()
        else
            audioManager.abandonAudioFocus(this)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {

            // Ducking applies only while the session is playing, and the flag tells a later gain
            // to restore MAX_VOLUME.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                val state = mediaController.playbackState
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    duckedByFocus = true
                    volumeListener.setVolume(MIN_VOLUME)
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS -> {
                val state = mediaController.playbackState
                // Only pauses caused here set resumeOnFocusGain, so playback the user had already
                // paused is not restarted on gain.
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    resumeOnFocusGain = true
                    mediaController.transportControls.pause()
                }
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                if (duckedByFocus) {
                    volumeListener.setVolume(MAX_VOLUME)
                }
                // The flag is cleared after resuming, so a second gain does not call play again.
                if (resumeOnFocusGain) {
                    mediaController.transportControls.play()
                    resumeOnFocusGain = false
                }
            }
        }
    }

    /**
     * Reached only through the lazy value read by getAudioFocusRequest, which is itself limited to
     * API 26.
     */
    @TargetApi(26)
    private fun buildAudioFocusRequest(): AudioFocusRequest {
        return AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes.unwrap() as AudioAttributes)
                .setOnAudioFocusChangeListener(this)
                .build()
    }

    @RequiresApi(26)
    private fun requestAudioFocusOreo(): Int {
        return audioManager.requestAudioFocus(getAudioFocusRequest())
    }

    @RequiresApi(26)
    private fun abandonAudioFocusOreo(): Int {
        return audioManager.abandonAudioFocusRequest(getAudioFocusRequest())
    }

    @RequiresApi(26)
    private fun getAudioFocusRequest(): AudioFocusRequest {
        return lazyAudioFocusRequest.value
    }
}
