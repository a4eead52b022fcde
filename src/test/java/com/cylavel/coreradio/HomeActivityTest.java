/*
 * Drives HomeActivity end to end under Robolectric, on top of the host steps AndroidHost supplies:
 * each test starts App and MediaService, opens the activity through home(), which waits for the
 * first radio rows, and then acts on tabs, toolbar, drawer, quick player bar or dialogs. Loading
 * happens off the main thread, so each check polls with AndroidHost.idleUntil instead of asserting
 * at once. The helpers find fragments, read row texts from a RecyclerView and pick items in
 * dialogs or the drawer. Sample data is shared across tests: Lisbon has three stations, radio 2 is
 * "Jazz Lounge" and radio 4 is "News Talk".
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.manager.PlayerStateManager;
import com.cylavel.coreradio.ui.activity.AlarmClockActivity;
import com.cylavel.coreradio.ui.activity.HomeActivity;
import com.cylavel.coreradio.ui.activity.SettingsActivity;
import com.cylavel.coreradio.ui.activity.SleepTimerActivity;
import com.cylavel.coreradio.ui.fragment.CityFragment;
import com.cylavel.coreradio.ui.fragment.FavoriteRadiosFragment;
import com.cylavel.coreradio.ui.fragment.GenreFragment;
import com.cylavel.coreradio.util.UserPreferencesUtil;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen's jobs through the app as it joins them: App and its Dagger graph, HomeActivity
 * with its tabs, toolbar, drawer, quick player bar and rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.OldMediaButtonAudioManager.class)
public class HomeActivityTest {

    private App app;

    /**
     * MediaService must be running and connected before the activity is built, because the quick
     * player bar and playback go through the media session connection.
     */
    @Before
    public void hostSteps() throws Exception {
        app = AndroidHost.start();
        AndroidHost.startMediaService(app);
    }

    /**
     * Covers both states of the favorites tab: with no favorites, the empty message is shown;
     * after one is added and the activity passes through pause and resume, the list holds that
     * radio and the message is hidden.
     */
    @Test
    public void favoritesTabShowsEmptyMessageThenAnAddedFavorite() {
        ActivityController<HomeActivity> controller = home();
        View favorites = fragment(controller.get(), FavoriteRadiosFragment.class).getView();
        TextView empty = favorites.findViewById(R.id.favourite_radio_list_empty);
        // The empty message only turns visible once the asynchronous load has finished, so the
        // test waits for it before reading the text.
        assertTrue(AndroidHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals("No favorite radios yet", empty.getText().toString());

        // Radio id 4 is "News Talk", the one title the list is then expected to show.
        controller.get().getRadioService().addToFavorite(radio(controller.get(), 4));
        // Gives the fragment a pause and resume pass before the list is checked.
        controller.pause().resume();

        RecyclerView list = favorites.findViewById(R.id.recycler_view_favorite_radios);
        assertTrue(AndroidHost.idleUntil(() -> Arrays.asList("News Talk").equals(texts(list, R.id.radio_title))));
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * The genre tab has more than three rows, so only its first three are compared, while the city
     * tab has exactly three. The counts read "1 station" in the singular and "2 stations" in the
     * plural, and the cities add up to 2 + 3 + 2 = 7 stations.
     */
    @Test
    public void genreAndCityTabsListTheirFiltersWithCounts() {
        HomeActivity activity = home().get();
        RecyclerView genres = fragment(activity, GenreFragment.class).getView().findViewById(R.id.recycler_view_filter);
        RecyclerView cities = fragment(activity, CityFragment.class).getView().findViewById(R.id.recycler_view_filter);

        assertTrue(AndroidHost.idleUntil(() -> cities.getChildCount() == 3 && genres.getChildCount() > 3));
        assertEquals(Arrays.asList("Jazz", "News", "Pop"), texts(genres, R.id.filter_title).subList(0, 3));
        assertEquals(Arrays.asList("1 station", "1 station", "2 stations"), texts(genres, R.id.filter_metadata).subList(0, 3));
        assertEquals(Arrays.asList("Coimbra", "Lisbon", "Porto"), texts(cities, R.id.filter_title));
        assertEquals(Arrays.asList("2 stations", "3 stations", "2 stations"), texts(cities, R.id.filter_metadata));
    }

    /**
     * Typing "lisbon" into the toolbar search leaves three radios, the same count the city tab
     * gives for Lisbon.
     */
    @Test
    public void searchBoxNarrowsTheRadioList() {
        HomeActivity activity = home().get();
        RecyclerView radios = activity.findViewById(R.id.recycler_view_radios);

        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The SearchView only exists as an action view once the item is expanded, so expansion
        // comes before setQuery.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("lisbon", false);

        assertTrue(AndroidHost.idleUntil(() ->
                Arrays.asList("Sample FM", "Rock Wave", "Quiet Station").equals(texts(radios, R.id.radio_title))));
    }

    /**
     * Each pick from the sort dialog is stored as the index that was clicked, and the list then
     * changes order. texts() may return fewer than three entries while rows are still being bound,
     * so the size is checked before subList to avoid an IndexOutOfBoundsException inside the
     * polled condition.
     */
    @Test
    public void sortDialogSavesTheOrderAndReordersTheRadios() {
        HomeActivity activity = home().get();
        RecyclerView radios = activity.findViewById(R.id.recycler_view_radios);

        pickSortOrder(activity, 1);
        assertEquals(1, UserPreferencesUtil.getOrderListPreference(app));
        assertTrue(AndroidHost.idleUntil(() -> texts(radios, R.id.radio_title).size() >= 3
                && Arrays.asList("Backup Radio", "Jazz Lounge", "News Talk").equals(texts(radios, R.id.radio_title).subList(0, 3))));

        pickSortOrder(activity, 2);
        assertEquals(2, UserPreferencesUtil.getOrderListPreference(app));
        assertTrue(AndroidHost.idleUntil(() -> texts(radios, R.id.radio_title).size() >= 3
                && Arrays.asList("Sample FM", "Rock Wave", "Quiet Station").equals(texts(radios, R.id.radio_title).subList(0, 3))));
    }

    /**
     * Radio 2 is made the active radio before the drawer is used, so the alarm clock intent
     * carries "Jazz Lounge" as its radio extra.
     */
    @Test
    public void drawerOpensScreensAndSwitchesTheme() {
        ActivityController<HomeActivity> controller = home();
        HomeActivity activity = controller.get();
        new PlayerStateManager(app).setActiveRadio(2L);

        assertEquals(SleepTimerActivity.class.getName(), drawerOpens(activity, R.id.navigation_sleep_timer).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), drawerOpens(activity, R.id.navigation_settings).getComponent().getClassName());
        Intent alarm = drawerOpens(activity, R.id.navigation_alarm_clock);
        assertEquals(AlarmClockActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("Jazz Lounge", ((Radio) alarm.getParcelableExtra("INTENT_DOMAIN_RADIO")).getName());

        // The activity starts on the light theme. After item 1 is picked in the theme dialog, the
        // activity is recreated, which the test detects by the controller holding a different
        // instance; night mode is then saved and the new activity uses the dark theme.
        assertEquals(R.style.ThemeLight, (int) ReflectionHelpers.callInstanceMethod(activity, "getThemeResId"));
        drawerItem(activity, R.id.navigation_switch_theme);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AndroidHost.idleUntil(() -> controller.get() != activity));
        assertTrue(UserPreferencesUtil.isNightModeActive(app));
        assertEquals(R.style.ThemeDark, (int) ReflectionHelpers.callInstanceMethod(controller.get(), "getThemeResId"));
    }

    /**
     * The bar only shows when an active radio exists, so radio 2 is stored before the activity is
     * opened. Play and stop swap their visibility as playback starts and stops.
     */
    @Test
    public void quickPlayerBarShowsTheActiveRadioAndPlaysAndStopsIt() {
        new PlayerStateManager(app).setActiveRadio(2L);
        HomeActivity activity = home().get();
        View bar = activity.findViewById(R.id.quick_radio_player);
        TextView title = activity.findViewById(R.id.quick_radio_player_title);
        View play = activity.findViewById(R.id.quick_radio_player_play_button);
        View stop = activity.findViewById(R.id.quick_radio_player_stop_button);

        assertTrue(AndroidHost.idleUntil(() -> bar.getVisibility() == View.VISIBLE));
        assertEquals("Jazz Lounge", title.getText().toString());
        assertEquals(View.VISIBLE, play.getVisibility());

        // Must come before the click: playback builds a notification from the session token, and
        // that token has to stay on the in-process session path for the rest of the test.
        AndroidHost.keepInProcessSession();
        play.performClick();
        assertTrue(AndroidHost.idleUntil(() -> stop.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, play.getVisibility());

        stop.performClick();
        assertTrue(AndroidHost.idleUntil(() -> play.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, stop.getVisibility());
    }

    /**
     * The open counter is preset to 4, so opening the activity counts as the fifth open and shows
     * the prompt. A rating of 5 records that the app was rated, opens the market link for the
     * package and dismisses the prompt.
     */
    @Test
    public void ratingPromptAppearsOnTheFifthOpenAndKeepsTheRating() {
        app.getSharedPreferences("APPLICATION_RATING", Context.MODE_PRIVATE).edit()
                .putLong("TRACK_APPLICATION_OPEN", 4).commit();
        HomeActivity activity = home().get();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        ((RatingBar) prompt.findViewById(R.id.dialog_rating_bar)).setRating(5);

        assertTrue(app.getSharedPreferences("APPLICATION_RATING", Context.MODE_PRIVATE).getBoolean("TRACK_RATE_APPLICATION", false));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(prompt.isShowing());
    }

    /**
     * Both overflow items use the same store URL: rate opens it with ACTION_VIEW, and share sends
     * it at the end of its text.
     */
    @Test
    public void overflowRatesAndSharesTheApp() {
        HomeActivity activity = home().get();
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();

        shadowOf(activity).clickMenuItem(R.id.action_rate_app);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_share_app);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The radio list then
     * fills asynchronously, so the helper waits for the first row before handing back the
     * controller.
     */
    private static ActivityController<HomeActivity> home() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView radios = controller.get().findViewById(R.id.recycler_view_radios);
        assertTrue(AndroidHost.idleUntil(() -> radios.getChildCount() > 0));
        return controller;
    }

    /**
     * Returns the first fragment in the manager that is an instance of the given type. An
     * AssertionError ends the test when none is attached.
     */
    private static Fragment fragment(HomeActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Blocks the test thread until the radio service's lookup emits the radio.
     */
    private static Radio radio(HomeActivity activity, long id) {
        return activity.getRadioService().getById(id).blockingGet();
    }

    /**
     * Opens the sort dialog from the options menu and clicks the row at the given index in the
     * latest dialog.
     */
    private static void pickSortOrder(HomeActivity activity, int index) {
        shadowOf(activity).clickMenuItem(R.id.action_order_list);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static void drawerItem(HomeActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Waits until the drawer item has started an activity, then pops that intent with
     * getNextStartedActivity so the next call sees only its own intent.
     */
    private static Intent drawerOpens(HomeActivity activity, int id) {
        drawerItem(activity, id);
        assertTrue(AndroidHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the given view in the list's rows on screen, in order (ad rows have none). */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // A list that is not visible counts as having no rows, so a condition polled while the
        // list is hidden fails instead of matching stale rows.
        if (list.getVisibility() != View.VISIBLE) return texts;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }
}
