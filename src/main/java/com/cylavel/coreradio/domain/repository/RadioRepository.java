/*
 * Declares radio lookups delivered once as RxJava Singles: by id, by several ids, all, or by genre
 * or city id.
 */
package com.cylavel.coreradio.domain.repository;

import com.cylavel.coreradio.domain.Radio;

import io.reactivex.Single;

import java.util.List;

public interface RadioRepository {

    Single<Radio> getById(Long id);

    Single<List<Radio>> getByIds(List<Long> ids);

    Single<List<Radio>> getAll();

    Single<List<Radio>> getByGenre(Long genreId);

    Single<List<Radio>> getByCity(Long cityId);
}
