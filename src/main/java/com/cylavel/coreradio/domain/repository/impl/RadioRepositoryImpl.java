/*
 * Serves the radio catalogue from a bundled JSON raw resource, which Gson parses once and the
 * repository keeps in memory. Every public query first subscribes to initializeData, which fills
 * the radio list and the id index while they are empty. The genre and city indexes are built
 * later, on the first query of their kind. Lookups then read only these in-memory structures.
 * Results are wrapped in a Single, so nothing is loaded until a caller subscribes.
 */
package com.cylavel.coreradio.domain.repository.impl;

import android.content.Context;
import android.util.Log;

import com.cylavel.coreradio.R;
import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.domain.RadioCity;
import com.cylavel.coreradio.domain.repository.RadioRepository;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class RadioRepositoryImpl implements RadioRepository {
    private static final String TAG = RadioRepositoryImpl.class.getSimpleName();
    /**
     * Holds all radios in file order. The three maps below are indexes derived from this list, and
     * each is rebuilt only while it is empty.
     */
    private List<Radio> radios;
    private Map<Long, Radio> radiosById;
    /**
     * Maps each genre id to the radios that list it, and is filled on the first getByGenre call.
     */
    private Map<Long, List<Radio>> radiosByGenre;
    /**
     * Maps each city id to the radios that list that city, and is filled on the first getByCity
     * call.
     */
    private Map<Long, List<Radio>> radiosByCity;
    private final Gson gson;
    private final Context context;

    public RadioRepositoryImpl(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
        radios = new ArrayList<>();
        radiosById = new HashMap<>();
        radiosByGenre =  new HashMap<>();
        radiosByCity = new HashMap<>();
    }

    @Override
    public Single<Radio> getById(final Long id) {
        return getRadiosById().flatMap(radiosById -> {
            // A Single cannot carry null, so an unknown id fails with NoSuchElementException.
            final Radio radio = radiosById.containsKey(id) ? radiosById.get(id) : null;
            return radio != null ? Single.just(radio) : Single.error(new NoSuchElementException("No radio with id " + id));
        });
    }

    @Override
    public Single<List<Radio>> getByIds(List<Long> ids) {
        return getRadiosById().flatMap(radiosById -> {
            final List<Radio> filteredRadios = new ArrayList<>();
            // The result follows the order of ids, keeps repeats and drops unknown ids. For ids
            // [5, 9, 5] where 9 is unknown, the result is [radio 5, radio 5].
            for (Long id : ids) {
                final Radio radio = radiosById.containsKey(id) ? radiosById.get(id) : null;
                if (radio != null) {
                    filteredRadios.add(radio);
                }
            }
            return Single.just(filteredRadios);
        });
    }

    @Override
    public Single<List<Radio>> getAll() {
        return initializeData().flatMap(status -> {
            if (!status) {
                Log.e(TAG, "Something went wrong when initializing data...");
            }
            // This hands out the cached list itself, so any change a caller makes to it is seen by
            // later queries.
            return Single.just(radios);
        });
    }

    @Override
    public Single<List<Radio>> getByGenre(Long genreId) {
        return initializeData().flatMap(status -> {
            if (!status) {
                Log.e(TAG, "Something went wrong when initializing data...");
            }
            // The index is built from radios inside flatMap, which runs after initializeData has
            // loaded the list. Building it earlier would index nothing.
            if (radiosByGenre == null || radiosByGenre.size() == 0) {
                // A radio is added under every genre it lists. Radio A with genres [1, 2] and
                // radio B with [2] give genre 1 the list [A] and genre 2 the list [A, B]. A genre
                // repeated within one radio adds that radio twice.
                for (Radio radio : radios) {
                    for (Long genre : radio.getGenres()) {
                        List<Radio> radioList = radiosByGenre.get(genre);
                        if (radioList == null || radioList.size() == 0) {
                            radioList = new ArrayList<>();
                            radioList.add(radio);
                        } else {
                            radioList.add(radio);
                        }
                        // put stores a newly created list. For an existing list it re-stores the
                        // same instance.
                        radiosByGenre.put(genre, radioList);
                    }
                }
            }
            // Unknown genres give an empty list.
            List<Radio> filteredRadios = radiosByGenre.containsKey(genreId) ? radiosByGenre.get(genreId) : new ArrayList<>();
            return Single.just(filteredRadios);
        });
    }

    @Override
    public Single<List<Radio>> getByCity(Long cityId) {
        return initializeData().flatMap(status -> {
            if (!status) {
                Log.e(TAG, "Something went wrong when initializing data...");
            }
            if (radiosByCity == null || radiosByCity.size() ==0) {
                for (Radio radio : radios) {
                    for (RadioCity city : radio.getCities()) {
                        // Keys come from RadioCity ids, so a radio serving several cities appears
                        // under each of them.
                        List<Radio> radioList = radiosByCity.get(city.getId());
                        if (radioList == null || radioList.size() == 0) {
                            radioList = new ArrayList<>();
                            radioList.add(radio);
                        }else {
                            radioList.add(radio);
                        }
                        radiosByCity.put(city.getId(), radioList);
                    }
                }
            }
            // An unknown city id also yields an empty list.
            List<Radio> filteredRadios = radiosByCity.containsKey(cityId) ? radiosByCity.get(cityId) : new ArrayList<>();
            return Single.just(filteredRadios);
        });
    }

    /**
     * getById and getByIds both go through here, so each reads the id index only after
     * initializeData has filled it.
     */
    private Single<Map<Long, Radio>> getRadiosById() {
        return initializeData().flatMap(status -> {
            if (!status) {
                Log.e(TAG, "Something went wrong when initializing data...");
            }
            return Single.just(radiosById);
        });
    }

    private synchronized Single<Boolean> initializeData() {
        return Single.create(e -> {
            // The resource is parsed only while the list is empty, so each repository reads it
            // once unless the file parses to an empty list.
            if (radios == null || radios.size() == 0) {
                InputStream is= context.getResources().openRawResource(R.raw.data);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    Type token = new TypeToken<List<Radio>>(){}.getType();
                    radios = gson.fromJson(reader, token);
                }
            }
            // Radios are indexed by id in file order. If two radios share an id, the later one
            // replaces the earlier in the map.
            if (radiosById == null || radiosById.size() == 0) {
                for (Radio radio : radios) {
                    radiosById.put(radio.getId(), radio);
                }
            }
            // The code only ever emits true. A read or parse exception thrown above reaches
            // subscribers as an error instead, because Single.create routes thrown exceptions to
            // onError.
            e.onSuccess(true);
        });
    }
}
