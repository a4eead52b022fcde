/*
 * Exercises RadioService and the repositories that AppModule wires up, over six stations from the
 * bundled data files and the favorites and history tables. Each test gets a fresh AppModule on the
 * Robolectric application and fetches stations by id with radio(id). It then changes favorites or
 * history and reads them back as lists of ids, names or flags. Several checks depend on order:
 * name sorting in both directions, favorites by play count, and history by most recent play.
 * Because plays are stamped with the wall clock, short sleeps separate the writes. Genre and city
 * filters are checked by name and by comparing each filter's stated count with the radios returned
 * for it.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.cylavel.coreradio.domain.Filter;
import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.domain.repository.HistoryRadioRepository;
import com.cylavel.coreradio.domain.repository.RadioRepository;
import com.cylavel.coreradio.domain.service.RadioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The radio list, favorites, history, genres and cities through RadioServiceImpl and the
 * repositories as AppModule builds them, over res/raw data and the ORMLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

    private AppModule appModule;
    private RadioService radioService;

    @Before
    public void setUp() {
        appModule = new AppModule((App) RuntimeEnvironment.getApplication());
        radioService = appModule.radioService();
    }

    @Test
    public void radioListCarriesFavoriteFlags() {
        radioService.addToFavorite(radio(3));
        radioService.addToFavorite(radio(6));

        // The unsorted list comes in id order, 1 to 6, with each radio's flag taken from the
        // favorites table at read time.
        List<Radio> radios = radioService.getValidRadios().blockingGet();
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L), ids(radios));
        assertEquals(Arrays.asList(false, false, true, false, false, true), favoriteFlags(radios));

        radioService.removeFromFavorite(radio(3));
        // A fresh read reflects the removal; station 6 keeps its flag.
        radios = radioService.getValidRadios().blockingGet();
        assertEquals(Arrays.asList(false, false, false, false, false, true), favoriteFlags(radios));
    }

    @Test
    public void radioListSortsByNameBothWays() {
        List<String> aToZ = Arrays.asList("Backup Radio", "Jazz Lounge", "News Talk", "Quiet Station", "Rock Wave", "Sample FM");
        // Sort argument 1 gives names from A to Z, and 2 gives them from Z to A.
        assertEquals(aToZ, names(radioService.getValidRadios(1).blockingGet()));

        List<String> zToA = new ArrayList<>(aToZ);
        java.util.Collections.reverse(zToA);
        assertEquals(zToA, names(radioService.getValidRadios(2).blockingGet()));
    }

    @Test
    public void favoriteIsAddedCheckedAndRemoved() {
        Radio newsTalk = radio(4);
        assertFalse(radioService.isFavorite(4L));

        // The add returns the number of rows written, 1 here.
        assertEquals(1, radioService.addToFavorite(newsTalk));
        assertTrue(radioService.isFavorite(4L));
        // adding it again keeps one row
        radioService.addToFavorite(newsTalk);
        List<Radio> favorites = radioService.getFavoriteRadios().blockingGet();
        // A single row after two adds shows that a repeated add does not duplicate the favorite.
        assertEquals(Arrays.asList(4L), ids(favorites));
        // Radios read from the favorites list come flagged as favorite.
        assertTrue(favorites.get(0).isFavorite());

        // The remove returns the number of rows deleted.
        assertEquals(1, radioService.removeFromFavorite(newsTalk));
        assertFalse(radioService.isFavorite(4L));
        assertTrue(radioService.getFavoriteRadios().blockingGet().isEmpty());
    }

    @Test
    public void favoritesAreOrderedByPlays() throws Exception {
        // added in the opposite order of the plays, so the newest favorite is the least played
        radioService.addToFavorite(radio(4));
        Thread.sleep(10); // plays are stamped with the wall clock
        radioService.addToFavorite(radio(2));
        Thread.sleep(10); // plays are stamped with the wall clock
        radioService.addToFavorite(radio(1));
        // Plays: station 4 twice, station 2 once, station 1 none, which is the reverse of the
        // order they were added in.
        radioService.addToHistory(radio(4));
        radioService.addToHistory(radio(2));
        radioService.addToHistory(radio(4));

        List<Radio> favorites = radioService.getFavoriteRadios().blockingGet();
        // Order 4, 2, 1 can only come from the play counts, since adding order alone would give 1,
        // 2, 4.
        assertEquals(Arrays.asList(4L, 2L, 1L), ids(favorites));
        assertEquals(2, favorites.get(0).getNumPlayed());
        assertEquals(1, favorites.get(1).getNumPlayed());
        assertEquals(0, favorites.get(2).getNumPlayed());
    }

    @Test
    public void historyCountsPlaysKeepsRecentOrderAndRemoves() throws Exception {
        HistoryRadioRepository history = appModule.historyRadioRepository();

        radioService.addToHistory(radio(2));
        Thread.sleep(10); // plays are stamped with the wall clock
        radioService.addToHistory(radio(5));
        Thread.sleep(10); // plays are stamped with the wall clock
        radioService.addToHistory(radio(1));
        Thread.sleep(10); // plays are stamped with the wall clock
        // This second play of station 2 raises its count to 2 and makes it the most recent.
        radioService.addToHistory(radio(2));

        assertEquals(2, history.getById(2).getNumPlayed());
        assertEquals(1, history.getById(5).getNumPlayed());
        // The list is ordered by latest play, newest first: the first play of station 2 was the
        // oldest, yet it now leads.
        assertEquals(Arrays.asList(2L, 1L, 5L), ids(radioService.getRecentlyPlayed().blockingGet()));

        // Removal deletes the whole row rather than lowering the count, so getById then returns
        // null.
        assertEquals(1, radioService.removeFromHistory(radio(2)));
        assertNull(history.getById(2));
        assertEquals(Arrays.asList(1L, 5L), ids(radioService.getRecentlyPlayed().blockingGet()));
    }

    @Test
    public void favoritesAndHistoryShareOneDatabaseHelper() {
        // Both DAOs hand back the same connection source object, so favorites and history share
        // one database helper.
        assertSame(appModule.favoriteRadioDao().getConnectionSource(), appModule.historyRadioDao().getConnectionSource());
    }

    @Test
    public void unknownIdsGiveNoRadioAndEmptyLists() {
        // An unknown id ends the Single in NoSuchElementException instead of emitting a null
        // radio.
        radioService.getById(999L).test().assertError(NoSuchElementException.class);
        RadioRepository radioRepository = appModule.radioRepository();
        // Unknown genre and city ids give empty lists, not errors.
        assertTrue(radioRepository.getByGenre(999L).blockingGet().isEmpty());
        assertTrue(radioRepository.getByCity(999L).blockingGet().isEmpty());
    }

    @Test
    public void radiosByGenreFromTheDataFiles() {
        RadioRepository radioRepository = appModule.radioRepository();
        List<Filter> genres = appModule.filterRepository().getAllGenres().blockingGet();

        List<String> genreNames = new ArrayList<>();
        for (Filter genre : genres) {
            genreNames.add(genre.getName());
            // The message names the failing filter; each filter's stated amount must equal the
            // number of radios returned for it.
            assertEquals(genre.getName(), genre.getAmountOfRadios(),
                    radioRepository.getByGenre(genre.getId()).blockingGet().size());
        }
        // Genres come sorted by name.
        assertEquals(Arrays.asList("Jazz", "News", "Pop", "Rock", "Talk", "Variety"), genreNames);
        // Within a genre, radios come in id order (Sample FM is station 1, Backup Radio station
        // 5), not in name order.
        assertEquals(Arrays.asList("Sample FM", "Backup Radio"), names(radioRepository.getByGenre(filterId(genres, "Pop")).blockingGet()));
        assertEquals(Arrays.asList("News Talk"), names(radioRepository.getByGenre(filterId(genres, "Talk")).blockingGet()));
    }

    @Test
    public void radiosByCityFromTheDataFiles() {
        RadioRepository radioRepository = appModule.radioRepository();
        List<Filter> cities = appModule.filterRepository().getAllCities().blockingGet();

        List<String> cityNames = new ArrayList<>();
        for (Filter city : cities) {
            cityNames.add(city.getName());
            assertEquals(city.getName(), city.getAmountOfRadios(),
                    radioRepository.getByCity(city.getId()).blockingGet().size());
        }
        assertEquals(Arrays.asList("Coimbra", "Lisbon", "Porto"), cityNames);
        // Lisbon's stations 1, 3 and 6 also come in id order.
        assertEquals(Arrays.asList("Sample FM", "Rock Wave", "Quiet Station"), names(radioRepository.getByCity(filterId(cities, "Lisbon")).blockingGet()));
        assertEquals(Arrays.asList("Rock Wave", "Backup Radio"), names(radioRepository.getByCity(filterId(cities, "Coimbra")).blockingGet()));
    }

    private Radio radio(long id) {
        return radioService.getById(id).blockingGet();
    }

    private static long filterId(List<Filter> filters, String name) {
        for (Filter filter : filters) {
            if (filter.getName().equals(name)) return filter.getId();
        }
        // No name matched, so the test fails with a message naming the filter.
        throw new AssertionError("no filter " + name);
    }

    private static List<Long> ids(List<Radio> radios) {
        List<Long> ids = new ArrayList<>();
        for (Radio radio : radios) ids.add(radio.getId());
        return ids;
    }

    private static List<String> names(List<Radio> radios) {
        List<String> names = new ArrayList<>();
        for (Radio radio : radios) names.add(radio.getName());
        return names;
    }

    private static List<Boolean> favoriteFlags(List<Radio> radios) {
        List<Boolean> flags = new ArrayList<>();
        for (Radio radio : radios) flags.add(radio.isFavorite());
        return flags;
    }
}
