/*
 * Implements the radio service by joining three repositories keyed by radio id: radios come back
 * as RxJava Singles, while favorite and history records are read synchronously and merged into
 * those radios. Favorite and history changes write or delete small records holding the id, a
 * timestamp and, for history, a play count. The list methods enrich radios inside flatMap, so some
 * repository reads run when the returned Single is subscribed rather than when the method is
 * called.
 */
package com.cylavel.coreradio.domain.service.impl;

import com.cylavel.coreradio.Constants;
import com.cylavel.coreradio.domain.FavoriteRadio;
import com.cylavel.coreradio.domain.HistoryRadio;
import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.domain.repository.FavoriteRadioRepository;
import com.cylavel.coreradio.domain.repository.HistoryRadioRepository;
import com.cylavel.coreradio.domain.repository.RadioRepository;
import com.cylavel.coreradio.domain.service.RadioService;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RadioServiceImpl implements RadioService {

    private final static String TAG = RadioServiceImpl.class.getSimpleName();

    private final RadioRepository radioRepository;
    private final FavoriteRadioRepository favoriteRadioRepository;
    private final HistoryRadioRepository historyRadioRepository;

    public RadioServiceImpl(RadioRepository radioRepository,
                            FavoriteRadioRepository favoriteRadioRepository,
                            HistoryRadioRepository historyRadioRepository) {
        this.radioRepository = radioRepository;
        this.favoriteRadioRepository = favoriteRadioRepository;
        this.historyRadioRepository = historyRadioRepository;
    }

    public Single<Radio> getById(Long id) {
        return radioRepository.getById(id);
    }

    /**
     * True when the favorite repository returns any record for this id; the record's contents are
     * not examined.
     */
    public boolean isFavorite(Long id) {
        FavoriteRadio result = favoriteRadioRepository.getById(id);
        return result != null;
    }

    /**
     * Builds a fresh record holding the radio's id and the current time and passes it to
     * createOrUpdate, returning the repository's int result unchanged.
     */
    public int addToFavorite(Radio radio) {
        FavoriteRadio favoriteRadio = getFavoriteFromRadio(radio);
        return favoriteRadioRepository.createOrUpdate(favoriteRadio);
    }

    /**
     * Builds the same id-and-timestamp record as addToFavorite and passes it to delete; the stored
     * record is not read first.
     */
    public int removeFromFavorite(Radio radio) {
        FavoriteRadio favoriteRadio = getFavoriteFromRadio(radio);
        return favoriteRadioRepository.delete(favoriteRadio);
    }

    public Single<List<Radio>> getValidRadios() {
        // ORDER_NONE matches neither sort code, so the list keeps the order the repository returns.
        return getValidRadios(Constants.ORDER_NONE);
    }

    /**
     * Each radio from getAll gets its favorite flag set from the current favorite ids, and then
     * the list is optionally sorted by name.
     */
    public Single<List<Radio>> getValidRadios(final int sort) {
        return radioRepository.getAll()
                .flatMap(radios -> {
                    // Collected inside flatMap, so each subscription reads the favorites as they
                    // are at that moment; contains is a linear scan, so the cost grows with radios
                    // times favorites.
                    List<Long> favorites = new ArrayList<>();
                    for (FavoriteRadio favoriteRadio : favoriteRadioRepository.getAll()) {
                        favorites.add(favoriteRadio.getId());
                    }

                    List<Radio> result = new ArrayList<>();
                    for (Radio radio : radios) {
                        // Every flag is overwritten, so with favorites [3, 7], radio 7 reads true
                        // and radio 5 reads false, even if radio 5 was flagged earlier.
                        radio.setFavorite(favorites.contains(radio.getId()));
                        result.add(radio);
                    }

                    // ORDER_ALPHABETICALLY_A_Z sorts by name A to Z, ORDER_ALPHABETICALLY_Z_A from Z to A
                    if (sort == Constants.ORDER_ALPHABETICALLY_A_Z) {
                        Collections.sort(result, new Radio.NameComparatorAtoZ());
                    }
                    // The sort code can equal only one constant, so at most one of the two sorts
                    // runs.
                    if (sort == Constants.ORDER_ALPHABETICALLY_Z_A) {
                        Collections.sort(result, new Radio.NameComparatorZtoA());
                    }
                    return Single.just(result);
                });

    }

    /**
     * Favorite ids are read now, at call time, while the history lookups for each radio run only
     * when the returned Single is subscribed.
     */
    public Single<List<Radio>> getFavoriteRadios() {
        List<Long> radioIds = new ArrayList<>();
        for (FavoriteRadio favoriteRadio : favoriteRadioRepository.getAll()) {
            radioIds.add(favoriteRadio.getId());
        }
        return radioRepository.getByIds(radioIds)
                .flatMap(radios -> {

                    List<Radio> favoriteRadios = new ArrayList<>();
                    for (Radio radio : radios) {
                        // Null entries from getByIds are skipped rather than added to the result.
                        if (radio == null) {
                            continue;
                        }
                        // Each radio here was requested by a favorite id, so its flag is set to
                        // true without a further check.
                        radio.setFavorite(true);
                        HistoryRadio historyRadio = historyRadioRepository.getById(radio.getId());
                        // A favorite with no history record keeps whatever numPlayed the radio
                        // already carries.
                        if (historyRadio != null) {
                            radio.setNumPlayed(historyRadio.getNumPlayed());
                        }
                        favoriteRadios.add(radio);
                    }
                    Collections.sort(favoriteRadios, new Radio.NumPlayedComparator());
                    return Single.just(favoriteRadios);
                });
    }

    /**
     * Upserts the history record: creates one holding the id when absent, then stamps the current
     * time and adds one to the stored count, so a radio stored with 1 play becomes 2.
     */
    public int addToHistory(Radio radio) {
        long id = radio.getId();
        HistoryRadio historyRadio = historyRadioRepository.getById(id);
        if (historyRadio == null) {
            historyRadio = new HistoryRadio();
            historyRadio.setId(id);
        }
        historyRadio.setCreatedAt(System.currentTimeMillis());
        historyRadio.setNumPlayed(historyRadio.getNumPlayed() + 1);
        return historyRadioRepository.createOrUpdate(historyRadio);
    }

    /**
     * Collects ids in the order getByLastTimePlayed returns them; when the repository or that list
     * is null, getByIds receives an empty list.
     */
    public Single<List<Radio>> getRecentlyPlayed() {
        List<Long> radioIds = new ArrayList<>();
        // getByLastTimePlayed is queried twice, once for this null check and once again for the
        // loop.
        if (historyRadioRepository != null && historyRadioRepository.getByLastTimePlayed() != null) {
            for (HistoryRadio historyRadio : historyRadioRepository.getByLastTimePlayed()) {
                radioIds.add(historyRadio.getId());
            }
        }
        return radioRepository.getByIds(radioIds);
    }

    /**
     * Deletes by id alone, unlike removeFromFavorite, which passes a whole record.
     */
    public int removeFromHistory(Radio radio) {
        return historyRadioRepository.deleteById(radio.getId());
    }

    /**
     * Only the id and the creation time are set; nothing else from the radio is copied into the
     * favorite record.
     */
    private FavoriteRadio getFavoriteFromRadio(final Radio radio) {
        FavoriteRadio favoriteRadio = new FavoriteRadio();
        favoriteRadio.setId(radio.getId());
        favoriteRadio.setCreatedAt(System.currentTimeMillis());
        return favoriteRadio;
    }

}
