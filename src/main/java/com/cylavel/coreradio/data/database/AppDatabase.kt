/*
 * Declares the Room database over ten entity tables at schema version 3, with entity fields mapped
 * through the Converters type converters. The companion holds two hand-written migrations that
 * form the upgrade path 1→2→3. The first rebuilds the radio table to rename a column and add one.
 * The second creates the podcast, episode and podcast_action tables. Room generates the concrete
 * subclass, implementing each abstract accessor to hand out a DAO or view object.
 */
package com.cylavel.coreradio.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.cylavel.coreradio.data.database.dao.CityDao
import com.cylavel.coreradio.data.database.dao.CityDao2
import com.cylavel.coreradio.data.database.dao.FavoriteDao
import com.cylavel.coreradio.data.database.dao.GenreDao2
import com.cylavel.coreradio.data.database.dao.HistoryDao
import com.cylavel.coreradio.data.database.dao.RadioGenreDao
import com.cylavel.coreradio.data.database.dao.RadioDao
import com.cylavel.coreradio.data.database.dao.PodcastDao
import com.cylavel.coreradio.data.database.dao.EpisodeDao
import com.cylavel.coreradio.data.database.dao.GenreDao
import com.cylavel.coreradio.data.database.dao.view.BookmarkDao
import com.cylavel.coreradio.data.database.dao.view.EpisodeView
import com.cylavel.coreradio.data.database.dao.view.PodcastView
import com.cylavel.coreradio.data.database.dao.view.RadioView
import com.cylavel.coreradio.data.database.entity.PodcastActionEntity
import com.cylavel.coreradio.data.database.entity.HistoryEntity
import com.cylavel.coreradio.data.database.entity.EpisodeEntity
import com.cylavel.coreradio.data.database.entity.FavoriteEntity
import com.cylavel.coreradio.data.database.entity.GenreEntity
import com.cylavel.coreradio.data.database.entity.CityEntity
import com.cylavel.coreradio.data.database.entity.SearchEntity
import com.cylavel.coreradio.data.database.entity.SettingsEntity
import com.cylavel.coreradio.data.database.entity.RadioEntity
import com.cylavel.coreradio.data.database.entity.PodcastEntity
import com.cylavel.coreradio.util.Converters

/**
 * Any change to this entity list or to an entity's columns requires raising version and supplying
 * a migration for that step; exportSchema asks Room to write the schema as JSON at build time.
 */
@Database(entities = [
    RadioEntity::class,
    PodcastEntity::class,
    GenreEntity::class,
    EpisodeEntity::class,
    PodcastActionEntity::class,
    CityEntity::class,
    SearchEntity::class,
    SettingsEntity::class,
    FavoriteEntity::class,
    HistoryEntity::class
], version = 3, exportSchema = true)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        /**
         * Rebuilds radio instead of renaming a column in place, because SQLite's ALTER TABLE could
         * not rename columns before SQLite 3.25, so copying into a fresh table works on every
         * device.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE `radio_copy` (" +
                        "`id` INTEGER NOT NULL, " +
                        "`name` TEXT NOT NULL, " +
                        "`image` TEXT NOT NULL, " +
                        "`position` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`))"
                )
                // Copies every row and moves image_url into the new image column; any other column
                // the version-1 table had is not carried over. This must run before the DROP
                // below, or the rows are lost.
                database.execSQL(
                    "INSERT INTO `radio_copy` " +
                        "(`id`, `name`, `image`, `position`) " +
                    "SELECT " +
                       "`id`, `name`, `image_url`, `position` " +
                    "FROM `radio`"
                )
                // The old table has to go before the rename, since radio_copy cannot take a name
                // that is still in use.
                database.execSQL("DROP TABLE `radio`")
                database.execSQL("ALTER TABLE `radio_copy` RENAME TO `radio`")
                // A NOT NULL column added to a table that already has rows needs a default, so
                // each existing row gets the declared value and satisfies the constraint.
                database.execSQL("ALTER TABLE `radio` ADD COLUMN `search_terms` TEXT NOT NULL DEFAULT('')")
            }
        }
        /**
         * Only creates new tables and leaves existing data untouched. Column types, nullability,
         * keys and index names must match what Room derives from the entities, because Room
         * validates the schema after migrating and throws on a mismatch.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE `podcast` (" +
                        "`id` INTEGER NOT NULL, " +
                        "`artist_name` TEXT NOT NULL, " +
                        "`collection_name` TEXT NOT NULL, " +
                        "`feed_url` TEXT NOT NULL, " +
                        "`artwork_url_100` TEXT NOT NULL, " +
                        "`artwork_url_600` TEXT NOT NULL, " +
                        "`search_terms` TEXT NOT NULL, " +
                        "`position` INTEGER NOT NULL, " +
                        "`description` TEXT NOT NULL, " +
                        "PRIMARY KEY(`id`)" +
                    ")"
                )
                // Each episode row points at a podcast, and ON DELETE CASCADE removes a podcast's
                // episodes when that podcast row is deleted.
                database.execSQL(
                    "CREATE TABLE `episode` (" +
                        "`id` INTEGER NOT NULL, " +
                        "`title` TEXT NOT NULL, " +
                        "`description` TEXT NOT NULL, " +
                        "`image` TEXT NOT NULL, " +
                        "`url` TEXT NOT NULL, " +
                        "`publish_date` INTEGER NOT NULL, " +
                        "`duration` TEXT NOT NULL, " +
                        "`podcast_id` INTEGER NOT NULL REFERENCES `podcast` (`id`) ON DELETE CASCADE, " +
                        "PRIMARY KEY(`id`)" +
                    ")"
                )
                // The index name follows Room's index_table_column pattern, so it matches the
                // index Room expects for the episode entity's podcast_id.
                database.execSQL("CREATE INDEX `index_episode_podcast_id` ON `episode` (`podcast_id`)")
                // podcast_id is both primary key and foreign key, so each podcast has at most one
                // action row, and that row is deleted with its podcast.
                database.execSQL(
                    "CREATE TABLE `podcast_action` (" +
                        "`is_favorite` INTEGER NOT NULL, " +
                        "`podcast_id` INTEGER NOT NULL REFERENCES `podcast` (`id`) ON DELETE CASCADE, " +
                        "PRIMARY KEY(`podcast_id`)" +
                    ")"
                )
                database.execSQL("CREATE INDEX `index_podcast_action_podcast_id` ON `podcast_action` (`podcast_id`)")
            }
        }

        /**
         * These are public accessors for the private migration objects, and each call returns the
         * same instance.
         */
        fun getMigration1To2() = MIGRATION_1_2
        fun getMigration2To3() = MIGRATION_2_3
    }

    abstract fun radioDao(): RadioDao
    abstract fun radioView(): RadioView
    abstract fun podcastDao(): PodcastDao
    abstract fun podcastView() : PodcastView
    abstract fun episodeDao(): EpisodeDao
    abstract fun episodeView(): EpisodeView
    abstract fun podcastActionDao(): GenreDao
    abstract fun searchDao(): CityDao
    abstract fun cityDao(): CityDao2
    abstract fun genreDao(): GenreDao2
    abstract fun favoriteDao(): FavoriteDao
    abstract fun podcastActionView(): BookmarkDao
    abstract fun historyDao(): HistoryDao
    abstract fun settingsDao(): RadioGenreDao
}
