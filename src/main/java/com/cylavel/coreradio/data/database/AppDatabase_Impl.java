/*
 * Supplies the Room database behind the app's radio and podcast data. It creates, drops, validates
 * and clears ten SQLite tables, and hands out DAO implementations that are built lazily.
 * createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite open helper. The
 * delegate builds the schema on a fresh database, turns on foreign-key enforcement on each open,
 * and checks every table against its expected shape. createInvalidationTracker registers the same
 * ten tables so that changes can be observed. Each DAO accessor passes this database as `this` and
 * caches the result in a volatile field guarded by double-checked locking.
 */
package com.cylavel.coreradio.data.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cylavel.coreradio.data.database.dao.CityDao;
import com.cylavel.coreradio.data.database.dao.CityDaoImpl;
import com.cylavel.coreradio.data.database.dao.EpisodeDao;
import com.cylavel.coreradio.data.database.dao.EpisodeDaoImpl;
import com.cylavel.coreradio.data.database.dao.GenreDao;
import com.cylavel.coreradio.data.database.dao.GenreDaoImpl;
import com.cylavel.coreradio.data.database.dao.PodcastActionDao;
import com.cylavel.coreradio.data.database.dao.PodcastActionDaoImpl;
import com.cylavel.coreradio.data.database.dao.PodcastDao;
import com.cylavel.coreradio.data.database.dao.PodcastDaoImpl;
import com.cylavel.coreradio.data.database.dao.RadioActionDao;
import com.cylavel.coreradio.data.database.dao.RadioActionDaoImpl;
import com.cylavel.coreradio.data.database.dao.RadioCityDao;
import com.cylavel.coreradio.data.database.dao.RadioCityDaoImpl;
import com.cylavel.coreradio.data.database.dao.RadioDao;
import com.cylavel.coreradio.data.database.dao.RadioDaoImpl;
import com.cylavel.coreradio.data.database.dao.RadioGenreDao;
import com.cylavel.coreradio.data.database.dao.RadioGenreDaoImpl;
import com.cylavel.coreradio.data.database.dao.RadioStreamDao;
import com.cylavel.coreradio.data.database.dao.RadioStreamDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database that implements each abstract DAO accessor of AppDatabase and supplies the
 * schema lifecycle through createOpenHelper and createInvalidationTracker.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is assigned at most once, by its accessor inside
   * synchronized(this). Because the field is volatile, the instance written there is visible to
   * threads that read the field on the unsynchronized fast path.
   */
  private volatile RadioDao radioDao;

  /**
   * Returned by podcastActionView(), which builds it as a BookmarkDaoImpl.
   */
  private volatile com.cylavel.coreradio.data.database.dao.view.BookmarkDao bookmarkDao;

  /**
   * Returned by radioView(), which builds it as a FavoriteDaoImpl.
   */
  private volatile com.cylavel.coreradio.data.database.dao.view.FavoriteDao favoriteDao;

  private volatile PodcastDao podcastDao;

  private volatile EpisodeDao episodeDao;

  /**
   * Typed as EpisodeView but filled with a ScheduleDaoImpl by episodeView().
   */
  private volatile com.cylavel.coreradio.data.database.dao.view.EpisodeView scheduleDao;

  private volatile GenreDao genreDao;

  private volatile CityDao cityDao;

  private volatile RadioCityDao radioCityDao;

  private volatile RadioActionDao radioActionDao;

  private volatile PodcastActionDao podcastActionDao;

  /**
   * Returned by podcastView(), which builds it as a HistoryDaoImpl.
   */
  private volatile com.cylavel.coreradio.data.database.dao.view.HistoryDao historyDao;

  private volatile RadioStreamDao radioStreamDao;

  private volatile RadioGenreDao radioGenreDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate reports schema version 3. The two strings passed after it are the identity
    // hashes that RoomOpenHelper compares against room_master_table on open. The first one equals
    // the value written by createAllTables, so a freshly built file passes that check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Builds the whole schema on a new or wiped database. IF NOT EXISTS turns each statement
      // into a no-op when the table or index is already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // city, genre, radio and podcast are the parent tables. Every other table references one
        // of them through a foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `city` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `genre` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `radio` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `image` TEXT NOT NULL, `position` INTEGER NOT NULL, `search_terms` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `podcast` (`id` INTEGER NOT NULL, `artist_name` TEXT NOT NULL, `collection_name` TEXT NOT NULL, `feed_url` TEXT NOT NULL, `artwork_url_100` TEXT NOT NULL, `artwork_url_600` TEXT NOT NULL, `search_terms` TEXT NOT NULL, `position` INTEGER NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // ON DELETE CASCADE removes a podcast's episodes when the podcast row is deleted. ON
        // UPDATE NO ACTION means that changing the id of a podcast that still has episodes fails
        // the constraint check instead of propagating the new id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `episode` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `image` TEXT NOT NULL, `url` TEXT NOT NULL, `publish_date` INTEGER NOT NULL, `duration` TEXT NOT NULL, `podcast_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`podcast_id`) REFERENCES `podcast`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexing the child column lets cascades and lookups by podcast find matching episode
        // rows without scanning the whole table. The same reason applies to each index below.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_episode_podcast_id` ON `episode` (`podcast_id`)");
        // A join table between radio and city: the composite key allows one row per (radio_id,
        // city_id) pair and carries that pair's frequency. Inserting the same pair twice violates
        // the primary key, and deleting either parent removes the link.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `radio_city` (`frequency` TEXT NOT NULL, `radio_id` INTEGER NOT NULL, `city_id` INTEGER NOT NULL, PRIMARY KEY(`radio_id`, `city_id`), FOREIGN KEY(`radio_id`) REFERENCES `radio`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`city_id`) REFERENCES `city`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_radio_city_radio_id` ON `radio_city` (`radio_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_radio_city_city_id` ON `radio_city` (`city_id`)");
        // A join table between radio and genre with no extra columns. A second insert of the same
        // pair conflicts on the composite key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `radio_genre` (`radio_id` INTEGER NOT NULL, `genre_id` INTEGER NOT NULL, PRIMARY KEY(`radio_id`, `genre_id`), FOREIGN KEY(`radio_id`) REFERENCES `radio`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`genre_id`) REFERENCES `genre`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_radio_genre_radio_id` ON `radio_genre` (`radio_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_radio_genre_genre_id` ON `radio_genre` (`genre_id`)");
        // radio_stream has its own id, so one radio can own any number of stream rows. All of them
        // are removed when their radio is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `radio_stream` (`id` INTEGER NOT NULL, `url` TEXT NOT NULL, `quality` INTEGER NOT NULL, `radio_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`radio_id`) REFERENCES `radio`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_radio_stream_radio_id` ON `radio_stream` (`radio_id`)");
        // radio_id is both the primary key and the foreign key, so each radio has at most one
        // action row holding its favorite flag, play count and last play time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `radio_action` (`is_favorite` INTEGER NOT NULL, `amount_times_played` INTEGER NOT NULL, `last_time_played` INTEGER NOT NULL, `radio_id` INTEGER NOT NULL, PRIMARY KEY(`radio_id`), FOREIGN KEY(`radio_id`) REFERENCES `radio`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_radio_action_radio_id` ON `radio_action` (`radio_id`)");
        // Keyed by podcast_id in the same way, which gives at most one favorite row per podcast.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `podcast_action` (`is_favorite` INTEGER NOT NULL, `podcast_id` INTEGER NOT NULL, PRIMARY KEY(`podcast_id`), FOREIGN KEY(`podcast_id`) REFERENCES `podcast`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_podcast_action_podcast_id` ON `podcast_action` (`podcast_id`)");
        // RoomOpenHelper reads the stored identity hash from room_master_table on every open.
        // INSERT OR REPLACE keeps a single row under the fixed id instead of adding a duplicate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4ec8e4d3dfd5854d98d175e02b597416')");
      }

      // Removes all ten tables when the helper rebuilds the schema destructively. Registered
      // callbacks hear about it only after the last DROP has run.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `city`");
        _db.execSQL("DROP TABLE IF EXISTS `genre`");
        _db.execSQL("DROP TABLE IF EXISTS `radio`");
        _db.execSQL("DROP TABLE IF EXISTS `podcast`");
        _db.execSQL("DROP TABLE IF EXISTS `episode`");
        _db.execSQL("DROP TABLE IF EXISTS `radio_city`");
        _db.execSQL("DROP TABLE IF EXISTS `radio_genre`");
        _db.execSQL("DROP TABLE IF EXISTS `radio_stream`");
        _db.execSQL("DROP TABLE IF EXISTS `radio_action`");
        _db.execSQL("DROP TABLE IF EXISTS `podcast_action`");
        // mCallbacks may be null, in which case notification is skipped. The same guard appears in
        // onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables, so callbacks see the finished schema.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is assigned first so that code running later in this method and in callbacks can
      // reach the open connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection before any callback can run queries.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          // Callbacks run last, so they see enforcement on and tracking ready.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Drops the FTS sync triggers before migration SQL runs, so table rewrites during migration
      // do not fire them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs restoring after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table in turn, builds the expected TableInfo (columns, foreign keys, indices),
      // reads the real one with TableInfo.read, and compares them with equals. The first mismatch
      // returns an invalid result naming the table, the entity class, and both shapes, and the
      // tables after it are not checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCity = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, declared type, NOT NULL flag, 1-based position in the primary
        // key (0 means not part of the key), default value, and origin.
        _columnsCity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // city has no foreign keys or indices, so both sets are empty with capacity 0.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCity = new TableInfo("city", _columnsCity, _foreignKeysCity, _indicesCity);
        // Reads the actual columns, foreign keys and indices of the table from the open database.
        final TableInfo _existingCity = TableInfo.read(_db, "city");
        if (!_infoCity.equals(_existingCity)) {
          // The message joins the table name, the entity class, and the expected and found
          // TableInfo text, one per line.
          return new RoomOpenHelper.ValidationResult(false, "city(com.cylavel.coreradio.data.database.entitiy.CityEntity).\n"
                  + " Expected:\n" + _infoCity + "\n"
                  + " Found:\n" + _existingCity);
        }
        final HashMap<String, TableInfo.Column> _columnsGenre = new HashMap<String, TableInfo.Column>(2);
        _columnsGenre.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenre.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGenre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGenre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGenre = new TableInfo("genre", _columnsGenre, _foreignKeysGenre, _indicesGenre);
        final TableInfo _existingGenre = TableInfo.read(_db, "genre");
        if (!_infoGenre.equals(_existingGenre)) {
          return new RoomOpenHelper.ValidationResult(false, "genre(com.cylavel.coreradio.data.database.entitiy.GenreEntity).\n"
                  + " Expected:\n" + _infoGenre + "\n"
                  + " Found:\n" + _existingGenre);
        }
        final HashMap<String, TableInfo.Column> _columnsRadio = new HashMap<String, TableInfo.Column>(5);
        _columnsRadio.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadio.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadio.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadio.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadio.put("search_terms", new TableInfo.Column("search_terms", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadio = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRadio = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRadio = new TableInfo("radio", _columnsRadio, _foreignKeysRadio, _indicesRadio);
        final TableInfo _existingRadio = TableInfo.read(_db, "radio");
        if (!_infoRadio.equals(_existingRadio)) {
          return new RoomOpenHelper.ValidationResult(false, "radio(com.cylavel.coreradio.data.database.entitiy.RadioEntity).\n"
                  + " Expected:\n" + _infoRadio + "\n"
                  + " Found:\n" + _existingRadio);
        }
        final HashMap<String, TableInfo.Column> _columnsPodcast = new HashMap<String, TableInfo.Column>(9);
        _columnsPodcast.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("artist_name", new TableInfo.Column("artist_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("collection_name", new TableInfo.Column("collection_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("feed_url", new TableInfo.Column("feed_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("artwork_url_100", new TableInfo.Column("artwork_url_100", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("artwork_url_600", new TableInfo.Column("artwork_url_600", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("search_terms", new TableInfo.Column("search_terms", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcast = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPodcast = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPodcast = new TableInfo("podcast", _columnsPodcast, _foreignKeysPodcast, _indicesPodcast);
        final TableInfo _existingPodcast = TableInfo.read(_db, "podcast");
        if (!_infoPodcast.equals(_existingPodcast)) {
          return new RoomOpenHelper.ValidationResult(false, "podcast(com.cylavel.coreradio.data.database.entitiy.PodcastEntity).\n"
                  + " Expected:\n" + _infoPodcast + "\n"
                  + " Found:\n" + _existingPodcast);
        }
        // The map capacity matches the column count: 8 for episode, and 3, 2, 5 and 9 for the
        // tables above.
        final HashMap<String, TableInfo.Column> _columnsEpisode = new HashMap<String, TableInfo.Column>(8);
        _columnsEpisode.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisode.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisode.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisode.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisode.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisode.put("publish_date", new TableInfo.Column("publish_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisode.put("duration", new TableInfo.Column("duration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisode.put("podcast_id", new TableInfo.Column("podcast_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpisode = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the child columns and the parent columns. They must mirror the FOREIGN KEY
        // clause in createAllTables, or the equality check fails.
        _foreignKeysEpisode.add(new TableInfo.ForeignKey("podcast", "CASCADE", "NO ACTION",Arrays.asList("podcast_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEpisode = new HashSet<TableInfo.Index>(1);
        // The index name and its non-unique flag must equal the index created in createAllTables.
        _indicesEpisode.add(new TableInfo.Index("index_episode_podcast_id", false, Arrays.asList("podcast_id")));
        final TableInfo _infoEpisode = new TableInfo("episode", _columnsEpisode, _foreignKeysEpisode, _indicesEpisode);
        final TableInfo _existingEpisode = TableInfo.read(_db, "episode");
        if (!_infoEpisode.equals(_existingEpisode)) {
          return new RoomOpenHelper.ValidationResult(false, "episode(com.cylavel.coreradio.data.database.entitiy.EpisodeEntity).\n"
                  + " Expected:\n" + _infoEpisode + "\n"
                  + " Found:\n" + _existingEpisode);
        }
        final HashMap<String, TableInfo.Column> _columnsRadioCity = new HashMap<String, TableInfo.Column>(3);
        _columnsRadioCity.put("frequency", new TableInfo.Column("frequency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key positions trace the composite key: PRIMARY KEY(radio_id, city_id) gives radio_id
        // position 1 and city_id position 2, while frequency gets 0.
        _columnsRadioCity.put("radio_id", new TableInfo.Column("radio_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioCity.put("city_id", new TableInfo.Column("city_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadioCity = new HashSet<TableInfo.ForeignKey>(2);
        // Both parents of radio_city are declared with CASCADE on delete, so both must appear in
        // the expected set.
        _foreignKeysRadioCity.add(new TableInfo.ForeignKey("radio", "CASCADE", "NO ACTION",Arrays.asList("radio_id"), Arrays.asList("id")));
        _foreignKeysRadioCity.add(new TableInfo.ForeignKey("city", "CASCADE", "NO ACTION",Arrays.asList("city_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRadioCity = new HashSet<TableInfo.Index>(2);
        _indicesRadioCity.add(new TableInfo.Index("index_radio_city_radio_id", false, Arrays.asList("radio_id")));
        _indicesRadioCity.add(new TableInfo.Index("index_radio_city_city_id", false, Arrays.asList("city_id")));
        final TableInfo _infoRadioCity = new TableInfo("radio_city", _columnsRadioCity, _foreignKeysRadioCity, _indicesRadioCity);
        final TableInfo _existingRadioCity = TableInfo.read(_db, "radio_city");
        if (!_infoRadioCity.equals(_existingRadioCity)) {
          return new RoomOpenHelper.ValidationResult(false, "radio_city(com.cylavel.coreradio.data.database.entitiy.RadioCityEntity).\n"
                  + " Expected:\n" + _infoRadioCity + "\n"
                  + " Found:\n" + _existingRadioCity);
        }
        final HashMap<String, TableInfo.Column> _columnsRadioGenre = new HashMap<String, TableInfo.Column>(2);
        _columnsRadioGenre.put("radio_id", new TableInfo.Column("radio_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioGenre.put("genre_id", new TableInfo.Column("genre_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadioGenre = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRadioGenre.add(new TableInfo.ForeignKey("radio", "CASCADE", "NO ACTION",Arrays.asList("radio_id"), Arrays.asList("id")));
        _foreignKeysRadioGenre.add(new TableInfo.ForeignKey("genre", "CASCADE", "NO ACTION",Arrays.asList("genre_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRadioGenre = new HashSet<TableInfo.Index>(2);
        _indicesRadioGenre.add(new TableInfo.Index("index_radio_genre_radio_id", false, Arrays.asList("radio_id")));
        _indicesRadioGenre.add(new TableInfo.Index("index_radio_genre_genre_id", false, Arrays.asList("genre_id")));
        final TableInfo _infoRadioGenre = new TableInfo("radio_genre", _columnsRadioGenre, _foreignKeysRadioGenre, _indicesRadioGenre);
        final TableInfo _existingRadioGenre = TableInfo.read(_db, "radio_genre");
        if (!_infoRadioGenre.equals(_existingRadioGenre)) {
          return new RoomOpenHelper.ValidationResult(false, "radio_genre(com.cylavel.coreradio.data.database.entitiy.RadioGenreEntity).\n"
                  + " Expected:\n" + _infoRadioGenre + "\n"
                  + " Found:\n" + _existingRadioGenre);
        }
        final HashMap<String, TableInfo.Column> _columnsRadioStream = new HashMap<String, TableInfo.Column>(4);
        _columnsRadioStream.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStream.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStream.put("quality", new TableInfo.Column("quality", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStream.put("radio_id", new TableInfo.Column("radio_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadioStream = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRadioStream.add(new TableInfo.ForeignKey("radio", "CASCADE", "NO ACTION",Arrays.asList("radio_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRadioStream = new HashSet<TableInfo.Index>(1);
        _indicesRadioStream.add(new TableInfo.Index("index_radio_stream_radio_id", false, Arrays.asList("radio_id")));
        final TableInfo _infoRadioStream = new TableInfo("radio_stream", _columnsRadioStream, _foreignKeysRadioStream, _indicesRadioStream);
        final TableInfo _existingRadioStream = TableInfo.read(_db, "radio_stream");
        if (!_infoRadioStream.equals(_existingRadioStream)) {
          return new RoomOpenHelper.ValidationResult(false, "radio_stream(com.cylavel.coreradio.data.database.entitiy.RadioStreamEntity).\n"
                  + " Expected:\n" + _infoRadioStream + "\n"
                  + " Found:\n" + _existingRadioStream);
        }
        final HashMap<String, TableInfo.Column> _columnsRadioAction = new HashMap<String, TableInfo.Column>(4);
        _columnsRadioAction.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioAction.put("amount_times_played", new TableInfo.Column("amount_times_played", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioAction.put("last_time_played", new TableInfo.Column("last_time_played", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // radio_id has position 1 here because it is the whole primary key of radio_action. The
        // three counters and flags have 0.
        _columnsRadioAction.put("radio_id", new TableInfo.Column("radio_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadioAction = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRadioAction.add(new TableInfo.ForeignKey("radio", "CASCADE", "NO ACTION",Arrays.asList("radio_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRadioAction = new HashSet<TableInfo.Index>(1);
        _indicesRadioAction.add(new TableInfo.Index("index_radio_action_radio_id", false, Arrays.asList("radio_id")));
        final TableInfo _infoRadioAction = new TableInfo("radio_action", _columnsRadioAction, _foreignKeysRadioAction, _indicesRadioAction);
        final TableInfo _existingRadioAction = TableInfo.read(_db, "radio_action");
        if (!_infoRadioAction.equals(_existingRadioAction)) {
          return new RoomOpenHelper.ValidationResult(false, "radio_action(com.cylavel.coreradio.data.database.entitiy.RadioActionEntity).\n"
                  + " Expected:\n" + _infoRadioAction + "\n"
                  + " Found:\n" + _existingRadioAction);
        }
        final HashMap<String, TableInfo.Column> _columnsPodcastAction = new HashMap<String, TableInfo.Column>(2);
        _columnsPodcastAction.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // In the same way, podcast_id is the sole key column of podcast_action.
        _columnsPodcastAction.put("podcast_id", new TableInfo.Column("podcast_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcastAction = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPodcastAction.add(new TableInfo.ForeignKey("podcast", "CASCADE", "NO ACTION",Arrays.asList("podcast_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPodcastAction = new HashSet<TableInfo.Index>(1);
        _indicesPodcastAction.add(new TableInfo.Index("index_podcast_action_podcast_id", false, Arrays.asList("podcast_id")));
        final TableInfo _infoPodcastAction = new TableInfo("podcast_action", _columnsPodcastAction, _foreignKeysPodcastAction, _indicesPodcastAction);
        final TableInfo _existingPodcastAction = TableInfo.read(_db, "podcast_action");
        if (!_infoPodcastAction.equals(_existingPodcastAction)) {
          return new RoomOpenHelper.ValidationResult(false, "podcast_action(com.cylavel.coreradio.data.database.entitiy.PodcastActionEntity).\n"
                  + " Expected:\n" + _infoPodcastAction + "\n"
                  + " Found:\n" + _existingPodcastAction);
        }
        // Reached only when all ten tables matched. A valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4ec8e4d3dfd5854d98d175e02b597416", "22c48500c9cee28ebde4c2d9397d3eb3");
    // Combines the context and database name from the Room configuration with the callback that
    // drives create, migrate, validate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides which SQLite implementation actually opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views are declared, so both maps stay empty and only the plain
    // tables below are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTablesMap = new HashMap<String, Set<String>>(0);
    // The names must match the created tables exactly. A table left out here would change without
    // notifying observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTablesMap, "city","genre","radio","podcast","episode","radio_city","radio_genre","radio_stream","radio_action","podcast_action");
  }

  /**
   * Empties every table in one transaction while leaving the schema intact, then compacts the file
   * when possible.
   */
  @Override
  public void clearAllTables() {
    // Rejects the call on the main thread unless the database was configured to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // From Lollipop on, the code defers foreign-key checks; on older versions it turns enforcement
    // off instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferred checks run at commit. Every table is empty by then, so no violation remains.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Every table is emptied explicitly, parents first. With enforcement on, deleting city
      // cascades into radio_city immediately. With it off, nothing cascades and the later DELETEs
      // on child tables remove the rest.
      _db.execSQL("DELETE FROM `city`");
      _db.execSQL("DELETE FROM `genre`");
      _db.execSQL("DELETE FROM `radio`");
      _db.execSQL("DELETE FROM `podcast`");
      _db.execSQL("DELETE FROM `episode`");
      _db.execSQL("DELETE FROM `radio_city`");
      _db.execSQL("DELETE FROM `radio_genre`");
      _db.execSQL("DELETE FROM `radio_stream`");
      _db.execSQL("DELETE FROM `radio_action`");
      _db.execSQL("DELETE FROM `podcast_action`");
      // Marks the transaction for commit. If any DELETE throws, this line is skipped and
      // endTransaction rolls back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even on failure, so the transaction is always closed before the connection settings
      // are restored.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement on older versions, whether the deletes committed or were rolled
        // back.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint moves write-ahead log content into the main file. The returned cursor is
      // closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller still holds an outer
      // transaction. Otherwise it reclaims the space the deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The first read avoids locking once the DAO exists. The second check inside the lock stops two
   * threads that both saw null from each building an instance.
   */
  @Override
  public RadioDao radioDao() {
    if (radioDao != null) {
      return radioDao;
    } else {
      synchronized(this) {
        if(radioDao == null) {
          radioDao = new RadioDaoImpl(this);
        }
        return radioDao;
      }
    }
  }

  /**
   * Returns the cached BookmarkDao, building it as a BookmarkDaoImpl the first time.
   */
  @Override
  public com.cylavel.coreradio.data.database.dao.view.BookmarkDao podcastActionView() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      synchronized(this) {
        if(bookmarkDao == null) {
          bookmarkDao = new com.cylavel.coreradio.data.database.dao.view.BookmarkDaoImpl(this);
        }
        return bookmarkDao;
      }
    }
  }

  /**
   * Returns the cached FavoriteDao, building it as a FavoriteDaoImpl the first time.
   */
  @Override
  public com.cylavel.coreradio.data.database.dao.view.FavoriteDao radioView() {
    if (favoriteDao != null) {
      return favoriteDao;
    } else {
      synchronized(this) {
        if(favoriteDao == null) {
          favoriteDao = new com.cylavel.coreradio.data.database.dao.view.FavoriteDaoImpl(this);
        }
        return favoriteDao;
      }
    }
  }

  @Override
  public PodcastDao podcastDao() {
    if (podcastDao != null) {
      return podcastDao;
    } else {
      synchronized(this) {
        if(podcastDao == null) {
          podcastDao = new PodcastDaoImpl(this);
        }
        return podcastDao;
      }
    }
  }

  /**
   * Returns the cached HistoryDao, building it as a HistoryDaoImpl the first time.
   */
  @Override
  public com.cylavel.coreradio.data.database.dao.view.HistoryDao podcastView() {
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new com.cylavel.coreradio.data.database.dao.view.HistoryDaoImpl(this);
        }
        return historyDao;
      }
    }
  }

  @Override
  public EpisodeDao episodeDao() {
    if (episodeDao != null) {
      return episodeDao;
    } else {
      synchronized(this) {
        if(episodeDao == null) {
          episodeDao = new EpisodeDaoImpl(this);
        }
        return episodeDao;
      }
    }
  }

  /**
   * Returns the EpisodeView cached in scheduleDao, building a ScheduleDaoImpl on the first call.
   */
  @Override
  public com.cylavel.coreradio.data.database.dao.view.EpisodeView episodeView() {
    if (scheduleDao != null) {
      return scheduleDao;
    } else {
      synchronized(this) {
        if(scheduleDao == null) {
          scheduleDao = new com.cylavel.coreradio.data.database.dao.view.ScheduleDaoImpl(this);
        }
        return scheduleDao;
      }
    }
  }

  @Override
  public GenreDao genreDao() {
    if (genreDao != null) {
      return genreDao;
    } else {
      synchronized(this) {
        if(genreDao == null) {
          genreDao = new GenreDaoImpl(this);
        }
        return genreDao;
      }
    }
  }

  @Override
  public CityDao cityDao() {
    if (cityDao != null) {
      return cityDao;
    } else {
      synchronized(this) {
        if(cityDao == null) {
          cityDao = new CityDaoImpl(this);
        }
        return cityDao;
      }
    }
  }

  @Override
  public RadioCityDao radioCityDao() {
    if (radioCityDao != null) {
      return radioCityDao;
    } else {
      synchronized(this) {
        if(radioCityDao == null) {
          radioCityDao = new RadioCityDaoImpl(this);
        }
        return radioCityDao;
      }
    }
  }

  @Override
  public RadioActionDao radioActionDao() {
    if (radioActionDao != null) {
      return radioActionDao;
    } else {
      synchronized(this) {
        if(radioActionDao == null) {
          radioActionDao = new RadioActionDaoImpl(this);
        }
        return radioActionDao;
      }
    }
  }

  @Override
  public PodcastActionDao podcastActionDao() {
    if (podcastActionDao != null) {
      return podcastActionDao;
    } else {
      synchronized(this) {
        if(podcastActionDao == null) {
          podcastActionDao = new PodcastActionDaoImpl(this);
        }
        return podcastActionDao;
      }
    }
  }

  @Override
  public RadioStreamDao radioStreamDao() {
    if (radioStreamDao != null) {
      return radioStreamDao;
    } else {
      synchronized(this) {
        if(radioStreamDao == null) {
          radioStreamDao = new RadioStreamDaoImpl(this);
        }
        return radioStreamDao;
      }
    }
  }

  /**
   * Every accessor locks the same monitor, so first-time creation of different DAOs happens one at
   * a time.
   */
  @Override
  public RadioGenreDao radioGenreDao() {
    if (radioGenreDao != null) {
      return radioGenreDao;
    } else {
      synchronized(this) {
        if(radioGenreDao == null) {
          radioGenreDao = new RadioGenreDaoImpl(this);
        }
        return radioGenreDao;
      }
    }
  }
}
