/*
 * Declares genre and city filter lists, each delivered once as an RxJava Single.
 */
package com.cylavel.coreradio.domain.repository;

import com.cylavel.coreradio.domain.Filter;

import io.reactivex.Single;

import java.util.List;

public interface FilterRepository {

    Single<List<Filter>> getAllGenres();

    Single<List<Filter>> getAllCities();
}
