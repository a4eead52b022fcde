/*
 * Opens the recent radios, filter result and settings screens through IntentUtil's intents with
 * Robolectric, and checks what their lists show and what a tap does. Rows are read by a shared
 * title helper that accepts either the app's radio title view or the platform title view used by
 * preference rows. The helper waits with AndroidHost.idleUntil until the expected number of rows
 * is bound. A tap that opens a station is checked through the next started activity, which must be
 * the player screen carrying that radio. Settings are changed through the fragment's rows and list
 * preferences and read back through UserPreferencesUtil.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.coreradio.domain.Filter;
import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.ui.activity.FilterResultActivity;
import com.cylavel.coreradio.ui.activity.RadioPlayerActivity;
import com.cylavel.coreradio.ui.activity.RecentRadiosActivity;
import com.cylavel.coreradio.ui.activity.SettingsActivity;
import com.cylavel.coreradio.util.IntentUtil;
import com.cylavel.coreradio.util.UserPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recent radios, genre or city results and settings screens, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private App app;
    private AppModule appModule;

    @Before
    public void hostSteps() {
        app = AndroidHost.start();
        appModule = new AppModule(app);
    }

    @Test
    public void recentRadiosListRemoveAndOpen() throws Exception {
        // Stations 2, 5 and 1 are played in that order, so the recent list shows 1, 5, 2, newest
        // first.
        for (long id : new long[] {2, 5, 1}) {
            appModule.radioService().addToHistory(appModule.radioService().getById(id).blockingGet());
            Thread.sleep(10); // plays are stamped with the wall clock
        }
        RecentRadiosActivity activity = Robolectric.buildActivity(RecentRadiosActivity.class,
                IntentUtil.getRecentRadiosActivity(app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recent_radios_recycle_view);
        assertEquals(Arrays.asList("Sample FM", "Backup Radio", "Jazz Lounge"), shownTitles(list, 3));

        // remove the first from its row popup
        list.getChildAt(0).findViewById(R.id.radio_popup).performClick();
        // The popup opened by the row is the latest popup window recorded by the application's
        // shadow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        // The first popup item removes the station, as the shorter list that follows shows.
        items.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Backup Radio", "Jazz Lounge"), shownTitles(list, 2));
        // The removal reaches the history store as well as the shown list.
        assertEquals(2, appModule.radioService().getRecentlyPlayed().blockingGet().size());

        // After the removal, the second row is Jazz Lounge.
        list.getChildAt(1).findViewById(R.id.radio_layout).performClick();
        assertEquals("Jazz Lounge", openedRadio(activity).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void genreResultsListAndOpen() {
        Filter pop = null;
        for (Filter genre : appModule.filterRepository().getAllGenres().blockingGet()) {
            if (genre.getName().equals("Pop")) pop = genre;
        }
        FilterResultActivity activity = Robolectric.buildActivity(FilterResultActivity.class,
                IntentUtil.getFilterResultActivityIntent(app, "INTENT_DOMAIN_FILTER_TYPE_GENRE", pop)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_filter_result);

        // Pop's stations are shown in the same id order that RadioServiceTest checks.
        assertEquals(Arrays.asList("Sample FM", "Backup Radio"), shownTitles(list, 2));
        // The screen's title is the filter's name.
        assertEquals("Pop", activity.getTitle().toString());

        list.getChildAt(1).findViewById(R.id.radio_layout).performClick();
        assertEquals("Backup Radio", openedRadio(activity).getName());
    }

    @Test
    @Config(qualifiers = "h1000dp") // all rows on screen
    public void settingsShowTheirPreferencesAndTheAppReadsTheChanges() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                IntentUtil.getSettingActivityIntent(app)).setup().get();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        RecyclerView list = fragment.getListView();
        List<String> titles = shownTitles(list, 0);
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList(
                app.getString(R.string.preference_startup_screen_title),
                app.getString(R.string.preference_wifi_title),
                app.getString(R.string.preference_stream_quality_title),
                app.getString(R.string.preference_quick_play_title))));
        // Defaults before any change: quality 2, wifi off, quick play off, startup screen 0.
        assertEquals(2, UserPreferencesUtil.getStreamQuality(app));
        assertFalse(UserPreferencesUtil.getWifiPreference(app));
        assertFalse(UserPreferencesUtil.isQuickPlayOn(app));
        assertEquals(0, UserPreferencesUtil.getActiveStartupScreen(app));

        // the switches are tapped; the lists take a value as their dialog does on a choice
        rowWithTitle(list, app.getString(R.string.preference_wifi_title)).performClick();
        rowWithTitle(list, app.getString(R.string.preference_quick_play_title)).performClick();
        // Values are given as the strings the list preference stores; UserPreferencesUtil reads
        // them back as ints.
        choose(fragment.findPreference("preference_stream_quality"), "3");
        choose(fragment.findPreference("preference_startup_screen"), "1");

        assertEquals(3, UserPreferencesUtil.getStreamQuality(app));
        assertTrue(UserPreferencesUtil.getWifiPreference(app));
        assertTrue(UserPreferencesUtil.isQuickPlayOn(app));
        assertEquals(1, UserPreferencesUtil.getActiveStartupScreen(app));
    }

    private static void choose(ListPreference preference, String value) {
        // Follows the dialog's behaviour: the value is stored only when the change listener
        // accepts it, so a rejected value leaves the preference as it was.
        if (preference.callChangeListener(value)) preference.setValue(value);
    }

    /** Titles of the rows shown, once that many rows are shown (0: any). */
    private static List<String> shownTitles(RecyclerView list, int count) {
        // The wait's result is ignored, so if that count never appears, the rows as they stand are
        // returned and the caller's equality check fails.
        AndroidHost.idleUntil(() -> count == 0 ? !titles(list).isEmpty() : titles(list).size() == count);
        return titles(list);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.radio_title);
            // Radio rows have radio_title and preference rows fall back to the platform title; a
            // row with neither adds nothing.
            if (title == null) title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null) titles.add(((TextView) title).getText().toString());
        }
        return titles;
    }

    private static View rowWithTitle(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            // contentEquals compares against the CharSequence directly, so styled text matches on
            // its characters.
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView in the popup's view tree, or null if
        // there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    private static Radio openedRadio(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("INTENT_DOMAIN_RADIO");
    }
}
