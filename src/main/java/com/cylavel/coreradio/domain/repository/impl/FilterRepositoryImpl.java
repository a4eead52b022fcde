/*
 * Serves genre and city filter lists that are read lazily from JSON raw resources and then cached
 * in fields. Each public getter subscribes to its initializer, which parses its resource with Gson
 * only while the cached list is empty. The getter then emits whatever list is cached. The two
 * lists load independently, so asking for genres never reads the city resource.
 */
package com.cylavel.coreradio.domain.repository.impl;

import android.content.Context;
import android.util.Log;

import com.cylavel.coreradio.R;
import com.cylavel.coreradio.domain.Filter;
import com.cylavel.coreradio.domain.repository.FilterRepository;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FilterRepositoryImpl implements FilterRepository {
    private static final String TAG = FilterRepositoryImpl.class.getSimpleName();
    private List<Filter> mGenreFilters;
    private List<Filter> mCityFilters;
    private Context mContext;
    private Gson mGson;

    public FilterRepositoryImpl(Context context, Gson gson) {
        mContext = context;
        mGson = gson;
        mGenreFilters = new ArrayList<>();
        mCityFilters = new ArrayList<>();
    }

    @Override
    public Single<List<Filter>> getAllGenres() {
        // Single.just is built inside flatMap so that it reads mGenreFilters after the initializer
        // has replaced it. Built any earlier, it would capture the empty list made in the
        // constructor. The list handed out is the cached instance itself.
        return initializeGenreData().flatMap(status -> {
            if(!status) {
                Log.e(TAG, "Something went wrong when initializing data...");
            }
            return Single.just(mGenreFilters);
        });
    }

    @Override
    public Single<List<Filter>> getAllCities() {
        return initializeCityData().flatMap(status -> {
            if(!status) {
                Log.e(TAG, "Something went wrong when initializing data...");
            }
            return Single.just(mCityFilters);
        });
    }

    private synchronized Single<Boolean> initializeGenreData() {
        // The lambda runs on each subscription, not when this method returns, so synchronized only
        // covers creating the Single. A read or parse exception thrown inside reaches the
        // subscriber as an error, not as false.
        return Single.create(e -> {
            // The first call parses the resource. Later calls find a non-empty list and go
            // straight to onSuccess. An empty parse result is re-read on every call.
            if (mGenreFilters == null || mGenreFilters.size() == 0) {
                InputStream is = mContext.getResources().openRawResource(R.raw.genre);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    Type token = new TypeToken<List<Filter>>(){}.getType();
                    mGenreFilters = mGson.fromJson(reader, token);
                }
            }
            e.onSuccess(true);
        });
    }

    private synchronized Single<Boolean> initializeCityData() {
        return Single.create(e-> {
            // This is the same lazy load as for genres, reading the city resource into its own
            // cache.
            if (mCityFilters == null || mCityFilters.size() == 0) {
                InputStream is = mContext.getResources().openRawResource(R.raw.city);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    Type token = new TypeToken<List<Filter>>() {}.getType();
                    mCityFilters = mGson.fromJson(reader, token);
                }
            }
        e.onSuccess(true);
        });
    }
}
