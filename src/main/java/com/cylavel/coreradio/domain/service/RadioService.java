/*
 * Declares the operations for fetching radios, marking favorites, keeping a play history, and
 * listing favorite, valid or recently played radios, most list results arriving as RxJava Singles.
 */
package com.cylavel.coreradio.domain.service;

import com.cylavel.coreradio.domain.Radio;

import io.reactivex.Single;

import java.util.List;

public interface RadioService {

    Single<Radio> getById(Long id);

    boolean isFavorite(Long id);

    int addToFavorite(Radio radio);

    int removeFromFavorite(Radio radio);

    Single<List<Radio>> getFavoriteRadios();

    Single<List<Radio>> getValidRadios();

    Single<List<Radio>> getValidRadios(int sort);

    int addToHistory(Radio radio);
    int removeFromHistory(Radio radio);
    Single<List<Radio>> getRecentlyPlayed();

}
