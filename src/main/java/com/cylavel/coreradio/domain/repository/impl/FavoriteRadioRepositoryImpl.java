/*
 * Wraps an ORMLite Dao for favourite radios so that callers get plain values instead of
 * exceptions. Each method makes one Dao call. On any exception it logs the message and returns a
 * neutral result: 0 changed rows, an empty list or null. The Dao is supplied by the caller and
 * kept for the repository's whole lifetime.
 */
package com.cylavel.coreradio.domain.repository.impl;

import android.util.Log;

import com.cylavel.coreradio.domain.FavoriteRadio;
import com.cylavel.coreradio.domain.repository.FavoriteRadioRepository;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRadioRepositoryImpl implements FavoriteRadioRepository {
    private static final String TAG = FavoriteRadioRepositoryImpl.class.getSimpleName();
    private Dao<FavoriteRadio, Integer> mDao;

    public FavoriteRadioRepositoryImpl(final Dao<FavoriteRadio, Integer> dao) {
        mDao = dao;
    }
    @Override
    public int createOrUpdate(final FavoriteRadio favoriteRadio) {
        try {
            // createOrUpdate inserts when no row has this object's id and updates it otherwise.
            // The returned count is the number of rows changed, so a caller can treat 0 as a
            // failed save.
            final Dao.CreateOrUpdateStatus status = mDao.createOrUpdate(favoriteRadio);
            return status.getNumLinesChanged();
        }catch (Exception e) {
            Log.e(TAG, "Error inserting/updating favorite radio, Message : " + e.getMessage());
        }
        return 0;
    }

    @Override
    public int delete(final FavoriteRadio favoriteRadio) {
        try {
            return mDao.delete(favoriteRadio);
        }catch (Exception e) {
            Log.e(TAG, "Error deleting favorite radio, Message : " + e.getMessage());
            return 0;
        }
    }

    @Override
    public List<FavoriteRadio> getAll() {
        try {
            QueryBuilder<FavoriteRadio, Integer> queryBuilder = mDao.queryBuilder();
            // Passing false sorts descending, so the most recently created favourite comes first.
            queryBuilder.orderBy("created_at", false);
            PreparedQuery<FavoriteRadio> preparedQuery = queryBuilder.prepare();
            return mDao.query(preparedQuery);
        }catch (Exception e) {
            Log.e(TAG, "Error querying favorite radios, Message : " + e.getMessage());
            return new ArrayList<>();
        }
    }

    @Override
    public FavoriteRadio getById(Long id) {
        try {
            QueryBuilder<FavoriteRadio, Integer> queryBuilder = mDao.queryBuilder();
            queryBuilder.where().eq("id", id);
            PreparedQuery<FavoriteRadio> preparedQuery = queryBuilder.prepare();
            // queryForFirst gives null when no row has this id. A failed query also returns null,
            // so null covers both cases.
            return mDao.queryForFirst(preparedQuery);
        }catch (Exception e) {
            Log.e(TAG, "Error querying radios, Message : " + e.getMessage());
            return null;
        }
    }
}
