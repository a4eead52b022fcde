/*
 * Pauses the session when the system reports that audio is becoming noisy, such as when headphones
 * are unplugged, but only if the user preference allows it. register and unregister toggle a flag
 * so that repeated calls do nothing, and onReceive uses a controller bound to the session token to
 * read the state and send pause.
 */
package com.cylavel.coreradio.media.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.cylavel.coreradio.util.UserPreferencesUtil

/**
 * A class for handling "noisy" intents, to pause playback during events like removed
 * headphones or bluetooth disconnect
 */
class BecomingNoisyReceiver(
    private val context: Context, sessionToken: MediaSessionCompat.Token
) : BroadcastReceiver() {

    /**
     * Tracks whether this receiver is registered so that double register or unregister calls do
     * nothing.
     */
    private var registered = false
    private val controller = MediaControllerCompat(context, sessionToken)
    private val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    fun register() {
        if (!registered) {
            context.registerReceiver(this, intentFilter)
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            try {
                // This can throw if the receiver is not registered
                context.unregisterReceiver(this)
            } catch (e: Exception) {
                // Swallow the exception
            }
            // The flag is cleared even when unregistering threw, so a later register call
            // registers again.
            registered = false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            // The preference is read on every broadcast, so a change takes effect without
            // registering again.
            if (UserPreferencesUtil.getUnplugHeadphonesPreference(context)) {
                val state = controller.playbackState
                // Pauses only from the playing state; a buffering or paused session is left alone.
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    controller.transportControls.pause()
                }
            }
        }
    }
}
