/*
 * Builds the Intents that open the app's screens, passing the chosen radio or filter as extras. It
 * also builds the share and rate intents, which point at the app's store page. Each call makes a
 * fresh Intent, and no state is kept between calls. The store URL comes from one private helper,
 * so the two share intents and the rate intent always carry the same link.
 */
package com.cylavel.coreradio.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.cylavel.coreradio.Constants
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Filter
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.ui.activity.AlarmClockActivity
import com.cylavel.coreradio.ui.activity.FilterResultActivity
import com.cylavel.coreradio.ui.activity.RadioPlayerActivity
import com.cylavel.coreradio.ui.activity.RecentRadiosActivity
import com.cylavel.coreradio.ui.activity.SettingsActivity
import com.cylavel.coreradio.ui.activity.SleepTimerActivity

class IntentUtil {
    companion object {
        private const val PLAY_STORE_URL_FORMAT = "%s%s"
        private const val SHARE_FORMAT = "%s %s"
        private const val SHARE_RADIO_HEADER_FORMAT = "%s %s!"


        @JvmStatic
        fun getRadioPlayerActivityIntent(context: Context, radio: Radio): Intent {
            val intent = Intent(context, RadioPlayerActivity::class.java)
            intent.putExtra(Constants.INTENT_DOMAIN_RADIO, radio)
            return intent
        }

        @JvmStatic
        fun getRecentRadiosActivity(context: Context): Intent {
            return Intent(context, RecentRadiosActivity::class.java)
        }

        @JvmStatic
        fun getSleepTimerActivityIntent(context: Context): Intent {
            return Intent(context, SleepTimerActivity::class.java)
        }

        @JvmStatic
        fun getSettingActivityIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }

        @JvmStatic
        fun getFilterResultActivityIntent(context: Context, filterType: String, filter: Filter): Intent {
            val intent = Intent(context, FilterResultActivity::class.java)
            // The receiving screen must read this value first, because the same string is also the
            // extra key for the filter stored on the next line.
            intent.putExtra(Constants.INTENT_DOMAIN_FILTER_TYPE, filterType)
            // the filter itself is stored under its type as the extra key
            intent.putExtra(filterType, filter)
            return intent
        }

        @JvmStatic
        fun getNewAlarmClockActivityIntent(context: Context, radio: Radio): Intent {
            val intent = Intent(context, AlarmClockActivity::class.java)
            // This flag is the only difference between the two AlarmClockActivity intents, and
            // only the new-alarm intent also carries a radio.
            intent.putExtra(Constants.INTENT_NEW_ALARM_CLOCK, true)
            intent.putExtra(Constants.INTENT_DOMAIN_RADIO, radio)
            return intent
        }

        @JvmStatic
        fun getExistentAlarmClockActivityIntent(context: Context): Intent {
            val intent = Intent(context, AlarmClockActivity::class.java)
            intent.putExtra(Constants.INTENT_NEW_ALARM_CLOCK, false)
            return intent
        }

        @JvmStatic
        fun getShareRadioIntent(context: Context, radio: Radio): Intent {
            // With header text H and radio name N, the header is "H N!", and shareText becomes "H
            // N! " followed by the store URL.
            val header: String = String.format(SHARE_RADIO_HEADER_FORMAT, context.getString(R.string.message_radio_share_header), radio.name)
            val shareText: String = String.format(SHARE_FORMAT, header, getPlayStoreUrl(context))

            return Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, shareText)
                type = "text/plain"
            }
        }

        @JvmStatic
        fun getPendingShareRadioIntent(context: Context, radio: Radio): PendingIntent {
            // The request code is fixed and the wrapped intent always has the same action and
            // type, so every call resolves to the same PendingIntent. FLAG_UPDATE_CURRENT then
            // replaces its extras with the latest radio's share text instead of keeping the first
            // one.
            return PendingIntent.getActivity(context, 1000, getShareRadioIntent(context, radio), PendingIntent.FLAG_UPDATE_CURRENT)
        }

        @JvmStatic
        fun getShareApplicationIntent(context: Context): Intent {
            val url: String = getPlayStoreUrl(context)
            val shareText: String = String.format(SHARE_FORMAT, context.getString(R.string.message_application_share), url)

            return Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, shareText)
                type = "text/plain"
            }
        }

        @JvmStatic
        fun getRateApplicationIntent(context: Context): Intent {
            // ACTION_VIEW on the store URL hands it to whichever installed app handles such links.
            return Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreUrl(context)))
        }

        private fun getPlayStoreUrl(context: Context): String {
            // The package name is appended directly with no separator, for example prefix P and
            // package "a.b" give "Pa.b".
            return String.format(PLAY_STORE_URL_FORMAT, Constants.PLAY_STORE_URL_PREFIX, context.packageName)
        }

    }
}
