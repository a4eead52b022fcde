/*
 * Builds the ongoing media-playback notification for a radio station from the current state of a
 * media session. buildNotification makes sure the low-importance channel exists on API 26 and up.
 * It then reads playback state and metadata through a MediaControllerCompat bound to the given
 * token, and picks buttons for the buffering, playing or paused state; any other state yields
 * null. The play, pause, stop and close actions are built once and send media-button intents to
 * the session, while the share action and the tap intent are built for each radio. Tapping the
 * notification opens HomeActivity through a task stack that carries the radio.
 */
package com.cylavel.coreradio.media

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC
import androidx.core.app.TaskStackBuilder
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.cylavel.coreradio.Constants
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.ui.activity.HomeActivity
import com.cylavel.coreradio.util.IntentUtil

/**
 * The channel ID is used both to check whether the channel exists and to create it, so changing it
 * makes a separate channel register on the next build.
 */
private const val NOTIFICATION_CHANNEL_ID = "com.cylavel.coreradio.media.NOW_PLAYING"
private const val NOTIFICATION_CHANNEL_NAME = "Media playback"
private const val NOTIFICATION_CHANNEL_DESCRIPTION = "Media playback controls"

class NotificationBuilder(private val context: Context) {

    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Each action field is built once per instance and wraps a PendingIntent from
     * MediaButtonReceiver that delivers the matching transport action to the session as a
     * media-button event.
     */
    private val playAction: NotificationCompat.Action = NotificationCompat.Action(
        R.drawable.ic_generic_play,
        context.getString(R.string.play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_PLAY
        )
    )

    private val pauseAction: NotificationCompat.Action = NotificationCompat.Action(
        R.drawable.ic_generic_pause,
        context.getString(R.string.pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_PAUSE
        )
    )

    private val stopAction: NotificationCompat.Action = NotificationCompat.Action(
        R.drawable.ic_generic_stop,
        context.getString(R.string.stop),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_STOP
        )
    )

    /**
     * Sends the same ACTION_STOP with the same label as stopAction but shows a close icon; it is
     * added only while buffering.
     */
    private val closeAction: NotificationCompat.Action = NotificationCompat.Action(
        R.drawable.ic_generic_close,
        context.getString(R.string.stop),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_STOP
        )
    )

    /**
     * Returns null when the session has no playback state or is not buffering, playing or paused,
     * so callers must cope with a null notification.
     */
    fun buildNotification(radio: Radio, sessionToken: MediaSessionCompat.Token): Notification? {

        // On API 26 and up a notification needs its channel, so the check runs on every call and
        // the channel is created only when it is missing.
        if (needsChannel()) {
            createChannel()
        }

        // A new controller is made on each call, so the state and metadata read here are the
        // session's current values rather than cached ones.
        val mediaController = MediaControllerCompat(context, sessionToken)
        val mediaState = mediaController.playbackState
        val mediaMetadata = mediaController.metadata

        val notificationBuilder = NotificationCompat.Builder(
            context, NOTIFICATION_CHANNEL_ID
        )

        // The order of addAction calls sets the button indices, and setShowActionsInCompactView(0)
        // below keeps only index 0 in the compact view: close while buffering, pause while
        // playing, play while paused.
        when {
            mediaState != null && mediaState.state == PlaybackStateCompat.STATE_BUFFERING -> notificationBuilder
                .addAction(closeAction)
            mediaState != null && mediaState.state == PlaybackStateCompat.STATE_PLAYING -> {

                // The share action is built on each call because its intent depends on the radio
                // passed in.
                val shareRadio = IntentUtil.getPendingShareRadioIntent(context, radio)

                val shareAction =
                    NotificationCompat.Action(
                        R.drawable.ic_generic_share,
                        context.getString(R.string.share),
                        shareRadio
                    )

                notificationBuilder
                    .addAction(pauseAction)
                    .addAction(stopAction)
                    .addAction(shareAction)
            }
            mediaState != null && mediaState.state == PlaybackStateCompat.STATE_PAUSED -> {

                val shareRadio = IntentUtil.getPendingShareRadioIntent(context, radio)

                val shareAction =
                    NotificationCompat.Action(
                        R.drawable.ic_generic_share,
                        context.getString(R.string.share),
                        shareRadio
                    )

                notificationBuilder
                    .addAction(playAction)
                    .addAction(stopAction)
                    .addAction(shareAction)
            }
            else -> return null // Do nothing.
        }

        val contentIntent: PendingIntent = createContentIntent(radio)

        // Title, artist and art come from the session metadata, not from radio, so they show
        // whatever the session last published.
        val title = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        val artist = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        val icon = mediaMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)

        // Linking the session token ties the media-style controls to this session.
        val mediaStyle = MediaStyle()
            .setMediaSession(sessionToken)
            .setShowActionsInCompactView(0)

        // Ongoing with auto-cancel off keeps the notification from being swiped away or dismissed
        // on tap, and setShowWhen(false) hides the timestamp set by setWhen.
        return notificationBuilder
            .setContentIntent(contentIntent)
            .setContentTitle(title)
            .setContentText(artist)
            .setLargeIcon(icon)
            .setSmallIcon(R.drawable.ic_status_bar_play)
            .setVisibility(VISIBILITY_PUBLIC)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(false)
            .setShowWhen(false)
            .setOngoing(true)
            .setStyle(mediaStyle)
            .build()
    }

    /**
     * Checks whether we need to register a channel.
     */
    private fun needsChannel() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelExists()

    /**
     * Checks if the notification channel exists.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun channelExists() =
        notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null

    /**
     * Creates a notification channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // IMPORTANCE_LOW lets the channel's notifications show without making a sound.
        val notificationChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW
        )
            .apply {
                description = NOTIFICATION_CHANNEL_DESCRIPTION
            }

        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Creates a new intent to use as the notification content view.
     */
    private fun createContentIntent(radio: Radio): PendingIntent {

        // The intent carries the radio and a notification flag as extras for HomeActivity.
        val openUI = Intent(context, HomeActivity::class.java)
            .putExtra(Constants.INTENT_DOMAIN_RADIO, radio)
            .putExtra(Constants.INTENT_NOTIFICATION, true)

        // The task stack adds HomeActivity's declared parents, so Back follows them. Request code
        // 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the latest radio's
        // extras.
        return TaskStackBuilder.create(context)
            .addParentStack(HomeActivity::class.java)
            .addNextIntent(openUI)
            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
    }

}
