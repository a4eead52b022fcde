/*
 * Handles Firebase Cloud Messaging callbacks and turns any message carrying a notification payload
 * into a local notification. The interaction channel is created first on Android O and later
 * whenever it is missing. Every notification uses one fixed id, so a new message replaces the one
 * already shown. Token refreshes are only logged.
 */
package com.cylavel.coreradio.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.cylavel.coreradio.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService() {

    companion object {

        private val TAG = MessagingService::class.java.simpleName

        /**
         * Shared by channel creation, the channel lookup and the notification builder, so all
         * three must use this same id.
         */
        private const val INTERACTION_CHANNEL_ID =
            "com.cylavel.coreradio.notification.INTERACTION"
        /**
         * Reused for every message, so each notify call overwrites the previous notification.
         */
        private const val INTERACTION_NOTIFICATION_ID = 45878
    }

    /**
     * Lazy, because applicationContext is not usable while the service's properties are
     * initialized in the constructor; it is first read in a callback.
     */
    private val notificationManagerCompat: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(applicationContext)
    }

    private val notificationManager: NotificationManager by lazy {
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Below Android O channels do not exist, so this is false; from O on it is true only while the
     * channel is not yet registered.
     */
    private val shouldCreateChannel: Boolean
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) false else !hasInteractionChannel()

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createInteractionChannel() {
        // On Android O and later this low importance, not setDefaults, decides how the
        // notification alerts.
        val channel =
            NotificationChannel(INTERACTION_CHANNEL_ID, "Interaction", NotificationManager.IMPORTANCE_LOW).apply {
                description = "Notification interaction"
            }
        notificationManager.createNotificationChannel(channel)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun hasInteractionChannel(): Boolean {
        return notificationManager.getNotificationChannel(INTERACTION_CHANNEL_ID) != null
    }

    /**
     * @param message [RemoteMessage] Object containing the message
     * from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Data-only messages have no notification payload and produce nothing here.
        message.notification?.let { notification ->
            if (shouldCreateChannel) {
                createInteractionChannel()
            }
            val builder = NotificationCompat
                .Builder(applicationContext, INTERACTION_CHANNEL_ID)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.ic_status_bar_play)
            notificationManagerCompat.notify(INTERACTION_NOTIFICATION_ID, builder.build())
        }
    }

    override fun onNewToken(token: String) {
        // Only the event is logged; the token itself is neither logged nor stored.
        Log.d(TAG, "Refreshed token")
    }
}
