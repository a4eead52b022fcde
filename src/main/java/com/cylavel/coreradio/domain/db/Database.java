/*
 * Opens the app's SQLite file through OrmLite and creates the favorite and history tables from
 * their annotated classes when the file is first made. Both DAO getters turn OrmLite's checked
 * SQLException into an unchecked RuntimeException, so callers need no try blocks.
 */
package com.cylavel.coreradio.domain.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cylavel.coreradio.domain.FavoriteRadio;
import com.cylavel.coreradio.domain.HistoryRadio;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database with the favorite and history tables.
 */
public class Database extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "coreradio.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in an existing file; a higher value
     * makes it call onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FavoriteRadio.class);
            TableUtils.createTable(connectionSource, HistoryRadio.class);
        } catch (SQLException e) {
            // onCreate may not throw checked exceptions; rethrowing unchecked fails the open, so
            // the version is not recorded and creation is tried again on the next open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Version 1 is the only version so far.
    }

    public Dao<FavoriteRadio, Integer> getFavoriteRadioDao() {
        try {
            return getDao(FavoriteRadio.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<HistoryRadio, Integer> getHistoryRadioDao() {
        try {
            return getDao(HistoryRadio.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
