/*
 * Sends screen views and events to Google Analytics through a Tracker built from the
 * global_tracker XML resource and writes a debug log line for each hit. The tracker lives in a
 * static field assigned by the constructor, so all instances share the one created most recently,
 * and nothing is sent until some instance has been constructed. Callers pass the string constants
 * declared here as screen names, categories and actions. Both sendEvent overloads funnel into one
 * private method, which supplies an empty label and a zero value when the caller gives none.
 */
package com.cylavel.coreradio.manager;

import android.content.Context;
import android.util.Log;

import com.cylavel.coreradio.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsManager {

    // Screens
    public static final String SCREEN_HOME_ACTIVITY = "Home Activity";
    /**
     * Screen names go to sendScreenView, which places them on the shared tracker before the hit is
     * sent.
     */
    public static final String SCREEN_RADIO_PLAYER_ACTIVITY = "Radio Player Activity";
    public static final String SCREEN_SLEEP_TIMER_ACTIVITY = "Sleep Timer Activity";
    public static final String SCREEN_RECENT_RADIO_LIST_ACTIVITY = "Recent Radio List Activity";
    public static final String SCREEN_SETTINGS_ACTIVITY = "Settings Activity";

    // Category
    public static final String CATEGORY_VIEW = "View";
    /**
     * Category strings are passed as the first argument to sendEvent; nothing in this class ties a
     * category to particular actions.
     */
    public static final String CATEGORY_ERROR = "Error";
    public static final String CATEGORY_NAVIGATION_DRAWER = "NavigationDrawer";
    public static final String CATEGORY_SOCIAL = "Social";
    public static final String CATEGORY_SETTINGS = "Settings";

    // Events
    public static final String EVENT_CITY_SELECTED = "City Selected";
    /**
     * Action strings for sendEvent, paired at each call site with one of the categories above.
     */
    public static final String EVENT_CITY_RADIO_SELECTED = "City Radio Selected";
    public static final String EVENT_GENRE_SELECTED = "Genre Selected";
    public static final String EVENT_GENRE_RADIO_SELECTED = "Genre Radio Selected";
    public static final String EVENT_QUICK_RADIO_SELECTED = "Quick Radio Selected";
    public static final String EVENT_FAVORITE_RADIO_SELECTED = "Favorite Radio Selected";
    public static final String EVENT_RECENT_RADIO_LIST_SELECTED = "Recent Radio List Selected";
    public static final String EVENT_RECENT_RADIO_SELECTED = "Recent Radio Selected";
    public static final String EVENT_SHARE_APP = "Share Application";
    public static final String EVENT_SHARE_RADIO = "Share Radio";
    public static final String EVENT_RATE_APP = "Rate Application";
    public static final String EVENT_RATING_POPUP_DISPLAYED = "Rating Popup Displayed";
    public static final String EVENT_RATING_POPUP_SCORE_SELECTED = "Rating Popup Score Selected";
    public static final String EVENT_RATING_POPUP_POSITIVE_OPTION_SELECTED = "Rating Popup Positive Option Selected";
    public static final String EVENT_RATING_POPUP_NEUTRAL_OPTION_SELECTED = "Rating Popup Neutral Option Selected";
    public static final String EVENT_RATING_POPUP_NEGATIVE_OPTION_SELECTED = "Rating Popup Negative Option Selected";
    public static final String EVENT_ADD_RADIO_FROM_FAVORITES = "Add Radio From Favorites";
    public static final String EVENT_REMOVE_RADIO_FROM_FAVORITES = "Remove Radio From Favorites";
    public static final String EVENT_REMOVE_RADIO_FROM_RECENT_RADIOS = "Remove Radio From Recent Radios";
    public static final String EVENT_PLAY_RADIO_FROM_RADIO_PLAYER = "Play Radio from Radio Player";
    public static final String EVENT_PAUSE_RADIO_FROM_QUICK_PLAYER = "Pause Radio from Quick Player";
    public static final String EVENT_PLAY_RADIO_FROM_QUICK_PLAYER = "Play Radio from Quick Player";
    public static final String EVENT_STOP_RADIO_FROM_RADIO_PLAYER = "Stop Radio from Radio Player";
    public static final String EVENT_SETTINGS_SELECTED = "Settings Selected";
    public static final String EVENT_LIGHT_THEME_SELECTED = "Light Theme Selected";
    public static final String EVENT_DARK_THEME_SELECTED = "Dark Theme Selected";
    public static final String EVENT_HOME_SELECTED = "Home Selected";
    public static final String EVENT_ALARM_CLOCK_SELECTED = "Alarm Clock Selected";
    /**
     * Analytics receives the string value, not the constant's name, so renaming a constant leaves
     * reports unchanged while editing its text changes the action reported.
     */
    public static final String EVENT_ALARM_CLOCK_REPEATED_ACTIVATED = "Alarm Clock - Repeated Selected";
    public static final String EVENT_ALARM_CLOCK_ONE_TIME_ACTIVATED = "Alarm Clock - One Time Selected";
    public static final String EVENT_SLEEP_TIMER_SELECTED = "Sleep Timer Selected";
    public static final String EVENT_BUTTON_MORE_RECENT_RADIOS_SELECTED = "Button More Recent Radios Selected";
    public static final String EVENT_CLOSE_APPLICATION_SELECTED = "Close Application Selected";

    // Events - Settings
    public static final String EVENT_SETTINGS_STARTUP_SCREEN_ACTION = "Selected Startup Screen";
    /**
     * Settings actions, one per stream quality choice, plus the startup screen choice.
     */
    public static final String EVENT_SETTINGS_STREAM_QUALITY_AUTOMATIC = "Selected Stream Quality Automatic";
    public static final String EVENT_SETTINGS_STREAM_QUALITY_HIGH = "Selected Stream Quality High";
    public static final String EVENT_SETTINGS_STREAM_QUALITY_LOW = "Selected Stream Quality Low";

    // Events - Main Sorting
    public static final String EVENT_SORT_RADIOS_ALPHABETICALLY_A_Z = "Sort Radios Alphabetically A-Z";
    /**
     * Sorting actions sent when the user changes the order of the main radio list.
     */
    public static final String EVENT_SORT_RADIOS_ALPHABETICALLY_Z_A = "Sort Radios Alphabetically Z-A";
    public static final String EVENT_SORT_RADIOS_BY_POPULARITY = "Sort Radio by Popularity";

    /**
     * Static, so any constructor call replaces the tracker for every instance; it stays null until
     * the first construction, which is the case the null checks below handle.
     */
    private static Tracker tracker;
    private static final String logTag = AnalyticsManager.class.getSimpleName();

    /**
     * GoogleAnalytics.getInstance yields the process-wide analytics object, and each construction
     * creates a new Tracker that overwrites the shared field.
     */
    public AnalyticsManager(Context context) {
        // Get tracker
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(R.xml.global_tracker);
    }

    /**
     * The name is set on the tracker first because the ScreenViewBuilder hit carries no name of
     * its own; the name then stays set on the tracker for later hits.
     */
    public void sendScreenView(String screenName) {
        if (tracker != null) {
            tracker.setScreenName(screenName);

            // Send a screen view.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

            Log.d(logTag, "Screen View recorded: " + screenName);
        } else {
            Log.d(logTag, "Screen View NOT recorded (analytics disabled or not ready).");
        }
    }

    /**
     * Builds one event hit carrying all four fields; when the tracker is null the event is dropped
     * after a debug log and is neither queued nor retried.
     */
    private void trackEvent(String category, String action, String label, long value) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .setValue(value)
                            .build()
            );

            Log.d(logTag, "Event recorded:");
            Log.d(logTag, "\tCategory: " + category);
            Log.d(logTag, "\tAction: " + action);
            Log.d(logTag, "\tLabel: " + label);
            Log.d(logTag, "\tValue: " + value);
        } else {
            Log.d(logTag, "Analytics event ignored (analytics disabled or not ready).");
        }
    }

    public void sendEvent(String category, String action) {
        // Sends an empty label and a value of 0.
        trackEvent(category, action, "", 0 /* value */);
    }

    /**
     * Same as the two-argument form but with a caller label; the value is still 0.
     */
    public void sendEvent(String category, String action, String label) {
        trackEvent(category, action, label, 0 /* value */);
    }

}
