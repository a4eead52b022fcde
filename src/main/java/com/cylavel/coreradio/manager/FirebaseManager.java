/*
 * Logs user actions to Firebase Analytics, each method filling a small Bundle with standard
 * Firebase parameters and sending it under one event name. Views of radios, genres and cities are
 * sent as VIEW_ITEM with a fixed content type, shares as SHARE, and menu, settings, alarm and
 * rating choices as SELECT_CONTENT. Favorite, history and playback actions use the custom names
 * radio_action and radio_control, with the action in ITEM_CATEGORY and its source in ITEM_ID. The
 * string constants below are the values callers pass as ids and sources, and one FirebaseAnalytics
 * instance, taken in the constructor, serves every method.
 */
package com.cylavel.coreradio.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseManager {

    // Content
    public static final String EVENT_SETTINGS_QUICK_PLAY_MODE = "quick_play_mode";
    public static final String EVENT_SETTINGS_UNPLUGGED_HEADPHONES = "unplugged_headphones";
    public static final String EVENT_SETTINGS_TERMS_AND_CONDITIONS = "terms_and_conditions";
    public static final String EVENT_SETTINGS_PRIVACY_POLICY = "privacy_policy";
    public static final String EVENT_SETTINGS_START_SCREEN_RADIOS = "start_screen_radios";
    public static final String EVENT_SETTINGS_START_SCREEN_FAVORITES = "start_screen_favorites";
    public static final String EVENT_SETTINGS_WIFI_CONNECTION_ONLY = "wifi_connection_only";
    public static final String EVENT_SETTINGS_STREAM_QUALITY_AUTOMATIC = "stream_quality_automatic";
    public static final String EVENT_SETTINGS_STREAM_QUALITY_HIGH= "stream_quality_high";
    public static final String EVENT_SETTINGS_STREAM_QUALITY_LOW= "stream_quality_low";
    /**
     * Alarm clock mode ids, passed to logEventAlarmClock.
     */
    public static final String EVENT_ALARM_CLOCK_REPEATED_TIME = "repeated_time";
    public static final String EVENT_ALARM_CLOCK_ONE_TIME = "one_time";

    /**
     * Navigation drawer ids, passed to logEventNavigationDrawer under content type
     * navigation_drawer.
     */
    public static final String EVENT_NAVIGATION_DRAWER_HOME = "home";
    public static final String EVENT_NAVIGATION_DRAWER_SEARCH_BY_GENRE = "search_by_genre";
    public static final String EVENT_NAVIGATION_DRAWER_SEARCH_BY_CITY = "search_by_city";
    public static final String EVENT_NAVIGATION_DRAWER_SETTINGS = "settings";
    public static final String EVENT_NAVIGATION_DRAWER_CLOSE_APPLICATION = "close_application";
    public static final String EVENT_NAVIGATION_DRAWER_DARK_THEME = "dark_theme";
    public static final String EVENT_NAVIGATION_DRAWER_LIGHT_THEME = "light_theme";
    public static final String EVENT_NAVIGATION_DRAWER_ALARM_CLOCK = "alarm_clock";
    public static final String EVENT_NAVIGATION_DRAWER_SLEEP_TIMER = "sleep_timer";

    /**
     * Several toolbar values repeat drawer values such as settings and close_application; the two
     * are told apart only by the content type sent with them.
     */
    public static final String EVENT_TOOLBAR_SETTINGS = "settings";
    public static final String EVENT_TOOLBAR_RATE = "rate";
    public static final String EVENT_TOOLBAR_CLOSE_APPLICATION = "close_application";
    public static final String EVENT_TOOLBAR_ALARM_CLOCK = "alarm_clock";
    public static final String EVENT_TOOLBAR_SLEEP_TIMER = "sleep_timer";
    public static final String EVENT_TOOLBAR_SORT_BY_ALPHABETICALLY_A_Z = "sort_by_alphabetically_a_z";
    public static final String EVENT_TOOLBAR_SORT_BY_ALPHABETICALLY_Z_A = "sort_by_alphabetically_z_a";
    public static final String EVENT_TOOLBAR_SORT_BY_POPULARITY = "sort_by_popularity";

    /**
     * Rating dialog choices, passed to logEventRate under content type rate_dialog.
     */
    public static final String EVENT_RATE_OK = "rate_ok";
    public static final String EVENT_RATE_NOT_NOW = "rate_not_now";
    public static final String EVENT_RATE_NEVER = "rate_never";

    /**
     * Source values telling where an action started, sent as ITEM_ID in radio actions or as
     * CONTENT_TYPE in shares and toolbar events; the favorites source sends the text
     * favorite_list.
     */
    public static final String EVENT_SOURCE_RADIO_LIST = "radio_list";
    public static final String EVENT_SOURCE_FAVORITES_LIST = "favorite_list";
    public static final String EVENT_SOURCE_RECENTLY_PLAYED_LIST = "recently_played_list";
    public static final String EVENT_SOURCE_FILTER_GENRE_RESULT_LIST = "filter_genre_result_list";
    public static final String EVENT_SOURCE_FILTER_CITY_RESULT_LIST = "filter_city_result_list";
    public static final String EVENT_SOURCE_QUICK_RADIO = "quick_radio";
    public static final String EVENT_SOURCE_RADIO_PLAYER = "radio_player";
    public static final String EVENT_SOURCE_RADIO_PLAYER_RECENTLY_PLAYED_LIST = "radio_player_recently_played_list";
    public static final String EVENT_SOURCE_NOTIFICATION = "notification";
    public static final String EVENT_SOURCE_TOOLBAR_HOME = "toolbar_home";
    public static final String EVENT_SOURCE_TOOLBAR_RADIO_PLAYER = "toolbar_radio_player";
    public static final String EVENT_SOURCE_TOOLBAR_DROP_MENU = "toolbar_drop_menu";

    /**
     * Assigned once in the constructor and used by every logging method.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseManager(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The only view event that also carries an ITEM_ID, and the id arrives as a String.
     */
    public void logEventViewRadio(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "radio");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Genre views carry only the name; no ITEM_ID is set.
     */
    public void logEventViewGenre(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "genre");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * City views, like genre views, carry only the name.
     */
    public void logEventViewCity(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "city");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * The radio name goes into ITEM_ID and the caller's source into CONTENT_TYPE, so here the
     * content type varies instead of naming the kind of item.
     */
    public void logEventShareRadio(String source, String name) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, source);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    /**
     * Uses the literal application as ITEM_ID, so application shares and radio shares differ only
     * by that value.
     */
    public void logEventShareApplication(String source) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "application");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, source);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    /**
     * Expects an EVENT_NAVIGATION_DRAWER_ value as id.
     */
    public void logEventNavigationDrawer(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "navigation_drawer");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Both fields come from the caller, for example EVENT_SOURCE_TOOLBAR_HOME as source and
     * EVENT_TOOLBAR_RATE as id.
     */
    public void logEventToolbar(String source, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, source);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Takes no arguments: it always sends content type radio_player with id button_more.
     */
    public void logEventButtonMoreRadioPlayer() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "radio_player");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "button_more");

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Expects an EVENT_SETTINGS_ value as id.
     */
    public void logEventSettings(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "settings");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Expects EVENT_ALARM_CLOCK_REPEATED_TIME or EVENT_ALARM_CLOCK_ONE_TIME as id.
     */
    public void logEventAlarmClock(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "alarm_clock");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Expects an EVENT_RATE_ value as id.
     */
    public void logEventRate(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "rate_dialog");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Shares content type rate_dialog with logEventRate but fixes ITEM_ID to rate_score and puts
     * the chosen score text in ITEM_NAME.
     */
    public void logEventRateScore(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "rate_dialog");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "rate_score");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The source is fixed to the radio player constant, while removal takes its source from the
     * caller.
     */
    public void logEventAddToFavorites(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "add_to_favorite");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, EVENT_SOURCE_RADIO_PLAYER);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent("radio_action", bundle);
    }

    /**
     * Source comes from the caller, for example the favorites list or the radio player.
     */
    public void logEventRemoveFromFavorites(String source, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "remove_from_favorite");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, source);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent("radio_action", bundle);
    }

    /**
     * Source is fixed to the recently played list constant.
     */
    public void logEventRemoveFromRecent(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "remove_from_recent");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, EVENT_SOURCE_RECENTLY_PLAYED_LIST);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent("radio_action", bundle);
    }

    /**
     * Playback events share the name radio_control and differ only by ITEM_CATEGORY: play, pause
     * or stop.
     */
    public void logEventPlay(String source, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "play");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, source);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent("radio_control", bundle);
    }

    /**
     * Same layout as logEventPlay, with category pause.
     */
    public void logEventPause(String source, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "pause");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, source);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent("radio_control", bundle);
    }

    /**
     * Same layout as logEventPlay, with category stop.
     */
    public void logEventStop(String source, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "stop");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, source);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        firebaseAnalytics.logEvent("radio_control", bundle);
    }

}
