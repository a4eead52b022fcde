/*
 * Builds the settings screen. The activity injects its dependencies, reports a screen view and
 * installs the toolbar with an up button. The nested preference fragment inflates the settings XML
 * and attaches a listener to each preference. Every change or click is reported through the
 * injected analytics and Firebase managers, and two entries open web pages in an external browser.
 * The fragment also supplies its own list adapter, which removes the start padding from category
 * headers and hides the empty icon area on rows without an icon.
 */
package com.cylavel.coreradio.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.cylavel.coreradio.App
import com.cylavel.coreradio.Constants
import com.cylavel.coreradio.R
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import javax.inject.Inject

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        (application as App).appComponent.inject(this)
        analyticsManager.sendScreenView(AnalyticsManager.SCREEN_SETTINGS_ACTIVITY)

        // The layout's toolbar becomes the action bar here. The supportActionBar calls below
        // depend on it and are skipped by the safe calls if no action bar is set.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.menu_settings)
    }

    /**
     * Owns the preference list. It routes user changes to the two managers and adjusts row layout
     * during binding.
     */
    class SettingsFragment : PreferenceFragmentCompat() {

        /**
         * Filled in onCreate. As lateinit, reading it before injection throws.
         */
        @Inject
        lateinit var analyticsManager: AnalyticsManager

        @Inject
        lateinit var firebaseManager: FirebaseManager

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            (activity?.application as App).appComponent.inject(this)
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.settings, rootKey)

            // The cast throws if the key is missing from the settings XML or names a preference
            // that is not a ListPreference.
            val prefStartupScreen = findPreference("preference_startup_screen") as ListPreference
            // The flag is a string resource parsed as a boolean. Only "true", in any letter case,
            // switches the arrays; any other text keeps the entries from the XML.
            if (getString(R.string.no_filter_options).toBoolean()) {
                // Override the values for the box dialog
                prefStartupScreen.entries = resources.getStringArray(R.array.startup_screen_entries_no_filter_options)
                // Entries and values are paired by index, so the two alternate arrays must have
                // the same length and order.
                prefStartupScreen.entryValues = resources.getStringArray(R.array.startup_screen_values_no_filter_options)
            }
            // Value "0" is reported as the radio screen. Every other value is reported as
            // favorites. Returning true lets the new value be saved.
            prefStartupScreen.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                val label = if (newValue == "0") "Radio" else "Favorite"
                analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SETTINGS, AnalyticsManager.EVENT_SETTINGS_STARTUP_SCREEN_ACTION, label)
                val event = if (newValue == "0") FirebaseManager.EVENT_SETTINGS_START_SCREEN_RADIOS else FirebaseManager.EVENT_SETTINGS_START_SCREEN_FAVORITES
                firebaseManager.logEventSettings(event)
                true
            }

            // These listeners log one fixed event name on every change. The new value itself is
            // not sent.
            val prefUnplugHeadphones: Preference = findPreference("preference_unplug_headphones")
            prefUnplugHeadphones.onPreferenceChangeListener = Preference.OnPreferenceChangeListener {
                _, newValue ->
                    firebaseManager.logEventSettings(FirebaseManager.EVENT_SETTINGS_UNPLUGGED_HEADPHONES)
                    true
            }

            val prefWifi: Preference = findPreference("preference_wifi")
            prefWifi.onPreferenceChangeListener = Preference.OnPreferenceChangeListener {
                _, newValue ->
                firebaseManager.logEventSettings(FirebaseManager.EVENT_SETTINGS_WIFI_CONNECTION_ONLY)
                true
            }

            val prefStreamQuality: Preference = findPreference("preference_stream_quality")
            prefStreamQuality.onPreferenceChangeListener = Preference.OnPreferenceChangeListener {
                _, newValue ->
                if (newValue == Constants.STREAM_QUALITY_LOW.toString()) {
                    analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SETTINGS, AnalyticsManager.EVENT_SETTINGS_STREAM_QUALITY_LOW)
                    firebaseManager.logEventSettings(FirebaseManager.EVENT_SETTINGS_STREAM_QUALITY_LOW)
                }
                else if (newValue == Constants.STREAM_QUALITY_AUTOMATIC.toString()) {
                    analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SETTINGS, AnalyticsManager.EVENT_SETTINGS_STREAM_QUALITY_AUTOMATIC)
                    firebaseManager.logEventSettings(FirebaseManager.EVENT_SETTINGS_STREAM_QUALITY_AUTOMATIC)
                }
                else if (newValue == Constants.STREAM_QUALITY_HIGH.toString()) {
                    analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SETTINGS, AnalyticsManager.EVENT_SETTINGS_STREAM_QUALITY_HIGH)
                    firebaseManager.logEventSettings(FirebaseManager.EVENT_SETTINGS_STREAM_QUALITY_HIGH)
                }
                true
            }

            val prefQuickPlay: Preference = findPreference("preference_quick_play")
            prefQuickPlay.onPreferenceChangeListener = Preference.OnPreferenceChangeListener {
                _, newValue ->
                firebaseManager.logEventSettings(FirebaseManager.EVENT_SETTINGS_QUICK_PLAY_MODE)
                true
            }

            val prefPrivacyPolicy: Preference = findPreference("preference_privacy_policy")
            // The click is logged before the browser is started. Returning true marks the click as
            // handled.
            prefPrivacyPolicy.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                firebaseManager.logEventSettings(FirebaseManager.EVENT_SETTINGS_PRIVACY_POLICY)
                // Open privacy policy website in external web browser
                val url = Uri.parse(getString(R.string.url_privacy_policy))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = url
                startActivity(intent)
                true
            }

            val prefTermsAndConditions: Preference = findPreference("preference_terms_and_conditions")
            prefTermsAndConditions.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                firebaseManager.logEventSettings(FirebaseManager.EVENT_SETTINGS_TERMS_AND_CONDITIONS)
                // Open terms and conditions website in external web browser
                val uri = Uri.parse(getString(R.string.url_terms_and_conditions))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                startActivity(intent)
                true
            }
        }

        /**
         * Replaces the default adapter with an anonymous subclass that changes each row right
         * after the standard binding.
         */
        override fun onCreateAdapter(preferenceScreen: PreferenceScreen?): RecyclerView.Adapter<*> {
            return object: PreferenceGroupAdapter(preferenceScreen) {
                /**
                 * getItem on PreferenceGroupAdapter is restricted to the library group, and this
                 * annotation silences that lint check.
                 */
                @SuppressLint("RestrictedApi")
                override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                    val item = getItem(position)
                    if (item is PreferenceCategory) {
                        // Category headers have the start padding cleared through their whole view
                        // tree, so their titles line up with the start edge.
                        zeroPaddingStart(holder.itemView)
                    }
                    else {
                        // The icon frame may be missing from a row's layout, so the lookup is
                        // null-checked. GONE removes the frame's space so the title does not sit
                        // after an empty gap.
                        val icon = holder.itemView.findViewById<View>(R.id.icon_frame)
                        if (icon != null) {
                            icon.visibility = if (item.icon == null) View.GONE else View.VISIBLE
                        }
                    }
                }
            }
        }

        /**
         * Recursive method to set the start padding to zero for a ViewGroup and every ViewGroup inside it
         */
        private fun zeroPaddingStart(view: View) {
            // Plain views are left as they are. Only ViewGroups have their start padding cleared,
            // depth first.
            if (view !is ViewGroup) {
                return
            }

            // The padding change runs inside the loop, so a ViewGroup with no children keeps its
            // padding. Top, end and bottom values are kept.
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                zeroPaddingStart(child)

                // Relative padding arrived in API 17 and follows right-to-left layouts. Older
                // versions clear the left padding instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(0, view.paddingTop, view.paddingEnd, view.paddingBottom)
                }
                else {
                    view.setPadding(0, view.paddingTop, view.paddingRight, view.paddingBottom)
                }
            }
        }
    }
}
