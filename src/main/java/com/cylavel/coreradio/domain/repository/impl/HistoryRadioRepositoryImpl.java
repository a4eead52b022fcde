/*
 * Persists and reads play-history rows through an ORMLite Dao passed in by the caller. Each method
 * wraps one Dao operation and turns any exception into a log entry plus a fallback result. Writes
 * and deletes fall back to 0. The single-row lookup and the history list fall back to null.
 */
package com.cylavel.coreradio.domain.repository.impl;

import android.util.Log;

import com.cylavel.coreradio.domain.HistoryRadio;
import com.cylavel.coreradio.domain.repository.HistoryRadioRepository;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class HistoryRadioRepositoryImpl implements HistoryRadioRepository {
    private static final String TAG = HistoryRadioRepositoryImpl.class.getSimpleName();
    private Dao<HistoryRadio, Integer> mDao;

    public HistoryRadioRepositoryImpl(Dao<HistoryRadio, Integer> dao) {
        mDao = dao;
    }

    @Override
    public int createOrUpdate(final HistoryRadio historyRadio) {
        int changes;
        try {
            Dao.CreateOrUpdateStatus status = mDao.createOrUpdate(historyRadio);
            // The count of changed rows is 0 when the call throws, which lets callers detect a
            // save that did not happen.
            changes = status.getNumLinesChanged();
        } catch (Exception e) {
            changes = 0;
            Log.e(TAG, "Error creating a new recent radio, message: " + e.getMessage());
        }
        return changes;
    }

    @Override
    public int deleteById(long id) {
        try {
            // The long id is narrowed to int to match the Dao's Integer key type. The result is
            // the number of rows deleted, which is 0 when no row matched.
            return mDao.deleteById((int)id);
        }catch (Exception e) {
            Log.e(TAG, "Error deleting history radio, Message : " + e.getMessage());
            return 0;
        }
    }

    @Override
    public HistoryRadio getById(long historyRadioId) {
        HistoryRadio historyRadio;
        try {
            QueryBuilder<HistoryRadio, Integer> queryBuilder = mDao.queryBuilder();
            queryBuilder.where().eq("id", historyRadioId);
            PreparedQuery<HistoryRadio> preparedQuery = queryBuilder.prepare();
            // queryForFirst yields null when no row has this id, the same value the catch block
            // returns on failure.
            historyRadio =  mDao.queryForFirst(preparedQuery);
        } catch (Exception e) {
            historyRadio = null;
            Log.e(TAG, "Error find a HistoryRadio with id " + historyRadioId + " with message: " + e.getMessage());
        }
        return historyRadio;
    }

    @Override
    public List<HistoryRadio> getByLastTimePlayed() {
        List<HistoryRadio> recentRadios;
        try {
            QueryBuilder<HistoryRadio, Integer> queryBuilder = mDao.queryBuilder();
            // Sorting by creation time in descending order puts the most recently stored entry
            // first.
            queryBuilder.orderBy("created_at", false);
            PreparedQuery<HistoryRadio> preparedQuery = queryBuilder.prepare();
            recentRadios = mDao.query(preparedQuery);
        } catch (Exception e) {
            // Failure gives null here, not an empty list as in the favourites repository, so
            // callers must check for null before iterating.
            recentRadios = null;
            Log.e(TAG, "Error querying RecentRadios, message: " + e.getMessage());
        }
        return recentRadios;
    }
}
