package com.cylavel.coreradio.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A played radio row: the radio's id, the time it was last played and how many times it was played.
 */
@DatabaseTable(tableName = "history_radio")
public class HistoryRadio {

    @DatabaseField(id = true)
    private long id;

    @DatabaseField(columnName = "created_at")
    private long createdAt;

    @DatabaseField
    private int numPlayed;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getNumPlayed() {
        return numPlayed;
    }

    public void setNumPlayed(int numPlayed) {
        this.numPlayed = numPlayed;
    }
}
