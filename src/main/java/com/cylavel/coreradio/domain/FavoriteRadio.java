package com.cylavel.coreradio.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favorite radio row: the radio's id and the time it was added.
 */
@DatabaseTable(tableName = "favorite_radio")
public class FavoriteRadio {

    @DatabaseField(id = true)
    private long id;

    @DatabaseField(columnName = "created_at")
    private long createdAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
