/*
 * Pauses playback when the network is lost and resumes it when connectivity returns, but only
 * after a pause that this class made itself. The pausedByNetwork flag, shared by the network
 * callback and the broadcast receiver, enforces that rule. register chooses a mechanism by API
 * level: the default-network callback on N and up, a callback for a cellular or Wi-Fi request on
 * Lollipop to M, and the CONNECTIVITY_ACTION broadcast before Lollipop. unregister removes the
 * matching one.
 */
package com.cylavel.coreradio.media.receiver

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

class ConnectivityActionReceiver(val context: Context, sessionToken: MediaSessionCompat.Token) {

    private var registered = false
    /**
     * Set only when this class pauses playback and cleared when it resumes; a reconnect resumes
     * playback only while this flag is set.
     */
    private var pausedByNetwork = false
    private val connectivityManager: ConnectivityManager
    private val controller: MediaControllerCompat
    private val intentFilter: IntentFilter
    /**
     * Lazy, so the callback object is created only when first registered or unregistered; the
     * pre-Lollipop path never touches it.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            /**
             * Resuming needs both the flag and a paused session; for example, if the user already
             * resumed playback, no play call is sent and the flag stays set.
             */
            override fun onAvailable(network: Network?) {
                if (pausedByNetwork && isPaused()) {
                    controller.transportControls.play()
                    pausedByNetwork = false
                }
            }

            /**
             * Pauses only a playing session, and the flag marks that this class made the pause.
             */
            override fun onLost(network: Network?) {
                if (isPlaying()) {
                    controller.transportControls.pause()
                    pausedByNetwork = true
                }
            }
        }
    }

    init {
        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        controller = MediaControllerCompat(context, sessionToken)
        intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    }

    fun register() {
        if (!registered) {
            // The three branches cover every API level, so exactly one mechanism is registered.
            registered = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                registerNetworkCallback()
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                context.registerReceiver(networkReceiver, intentFilter)
        }
    }

    fun unregister() {
        if (registered) {
            registered = false
            try {
                // From Lollipop on, both callback paths use networkCallback, so one unregister
                // call covers both.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    connectivityManager.unregisterNetworkCallback(networkCallback)
                else
                    context.unregisterReceiver(networkReceiver)

            } catch (e: Exception) {
                // This can throw if the receiver is not registered
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun registerNetworkCallback() {
        // A request with two transport types matches a network that has either of them, so losing
        // Wi-Fi while cellular stays up does not count as lost for this request.
        val builder = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

        connectivityManager.registerNetworkCallback(builder.build(), networkCallback)
    }

    /**
     * Used before Lollipop; reads NetworkInfo from the broadcast extras and applies the same pause
     * and resume rules as the callback, ignoring in-between states such as CONNECTING.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val extras = intent?.extras

            if (extras != null && extras.containsKey(ConnectivityManager.EXTRA_NETWORK_INFO)) {
                val info = extras[ConnectivityManager.EXTRA_NETWORK_INFO] as NetworkInfo

                if (info.state == NetworkInfo.State.DISCONNECTED) {
                    // Audio was playing when the network disconnected
                    if (isPlaying()) {
                        controller.transportControls.pause()
                        pausedByNetwork = true
                    }
                } else if (info.state == NetworkInfo.State.CONNECTED) {
                    // Audio was paused when the network connected
                    if (pausedByNetwork && isPaused()) {
                        controller.transportControls.play()
                        pausedByNetwork = false
                    }
                }
            }
        }
    }

    /**
     * Both checks read the state fresh from the controller each time they are called.
     */
    private fun isPlaying(): Boolean = controller.playbackState.state == PlaybackStateCompat.STATE_PLAYING

    private fun isPaused(): Boolean = controller.playbackState.state == PlaybackStateCompat.STATE_PAUSED
}
