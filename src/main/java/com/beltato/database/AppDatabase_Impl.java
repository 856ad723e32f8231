/*
 * Defines the SQLite schema for the app's user, notification, changelog and dictionary data on top
 * of Room, and exposes lazily built DAO singletons over it. createOpenHelper wraps a
 * RoomOpenHelper delegate. Room calls that delegate's createAllTables, dropAllTables, onCreate,
 * onOpen and validateMigration as the database file is created, rebuilt, opened or migrated, then
 * passes the resulting callback to the configured SQLiteOpenHelper factory. The same 25 table
 * names appear in five places: creation, dropping, migration validation, the invalidation tracker
 * and clearAllTables. A table that is added or renamed must therefore change in all five. The four
 * DAO accessors share this instance's monitor for their one-time construction.
 */
package com.beltato.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import com.beltato.database.dao.dictionary.CoreDictionaryDao;
import com.beltato.database.dao.dictionary.CoreDictionaryDao_Impl;
import com.beltato.database.dao.dictionary.DictionaryDao;
import com.beltato.database.dao.dictionary.DictionaryDao_Impl;
import com.beltato.database.dao.system.SystemDao;
import com.beltato.database.dao.system.SystemDao_Impl;
import com.beltato.database.dao.user.UserDao;
import com.beltato.database.dao.user.UserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete Room database that supplies the open helper, the invalidation tracker, the
 * table-clearing routine and the four DAO accessors declared abstract in AppDatabase. Every member
 * of the schema here must agree with itself across the create, validate and tracker code, because
 * Room compares them at runtime rather than at build time.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached UserDao, null until userDao() first runs. It is volatile so that the unsynchronized
   * fast-path read in the accessor sees a fully constructed object published by whichever thread
   * built it under the lock.
   */
  private volatile UserDao _userDao;

  /**
   * Cached DictionaryDao with the same lazy, volatile publication as _userDao, filled on the first
   * dictionaryDao() call.
   */
  private volatile DictionaryDao _dictionaryDao;

  /**
   * Cached CoreDictionaryDao, built once by coreDictionaryDao() and read without locking
   * afterwards.
   */
  private volatile CoreDictionaryDao _coreDictionaryDao;

  /**
   * Cached SystemDao, built once by systemDao(); like the other three, it holds a reference back
   * to this database.
   */
  private volatile SystemDao _systemDao;

  /**
   * Room calls this while initializing the database with its configuration. It builds the
   * RoomOpenHelper callback carrying the schema logic, wraps it in an open-helper configuration
   * with the database name, and asks the configured factory for the helper that every later read
   * and write goes through.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version. On a new file RoomOpenHelper calls
    // createAllTables and then onCreate. On an older version it runs the registered migrations
    // followed by validateMigration, or, if destructive fallback is allowed and no path exists, it
    // calls dropAllTables and then createAllTables. The two hash strings after the delegate are
    // the identity hash and the legacy hash. On open, the value stored in room_master_table must
    // equal one of them, or Room throws IllegalStateException.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs inside the open helper's creation step, so all statements apply to an empty file.
      // Each table is followed by its own indexes. Some foreign keys name tables that are only
      // created further down, such as changelog pointing at changelog_category, and term_tags and
      // term_detail_votes pointing at term_details. SQLite checks a foreign key's target only when
      // rows are written, not at CREATE TABLE time, so this order still succeeds.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // user_id is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid. Inserting null
        // gets the next id, and ids of deleted rows are never handed out again. date_added is the
        // only column declared NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_user` (`user_id` INTEGER PRIMARY KEY AUTOINCREMENT, `username` TEXT, `email` TEXT, `refresh_token` TEXT, `access_token` TEXT, `date_added` INTEGER NOT NULL)");
        // Rejects a second row with the same username. SQLite treats NULLs as distinct in unique
        // indexes, so several rows with a null username are still accepted.
        _db.execSQL("CREATE UNIQUE INDEX `index_app_user_username` ON `app_user` (`username`)");
        // The same uniqueness rule applies to email, including the allowance for multiple null
        // emails.
        _db.execSQL("CREATE UNIQUE INDEX `index_app_user_email` ON `app_user` (`email`)");
        // Non-unique index that makes lookups by access_token cheap without stopping two rows from
        // holding the same token.
        _db.execSQL("CREATE  INDEX `index_app_user_access_token` ON `app_user` (`access_token`)");
        // user_points keys on user_id, which is also a foreign key to app_user, so each user has
        // at most one points row. A single INTEGER primary-key column aliases the rowid, so no
        // extra index on user_id is needed for the join.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_points` (`user_id` INTEGER, `total_points` INTEGER, PRIMARY KEY(`user_id`), FOREIGN KEY(`user_id`) REFERENCES `app_user`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Badge categories take caller-supplied ids: the key is NOT NULL and has no AUTOINCREMENT,
        // so inserts must provide badge_category_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_badge_category` (`badge_category_id` INTEGER NOT NULL, `category_name` TEXT, PRIMARY KEY(`badge_category_id`))");
        // Each badge type may point at a category through badge_category_id. Because that column
        // allows null, a badge type can exist without a category.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_badge_types` (`badge_id` INTEGER, `badge_category_id` INTEGER, `badge_name` TEXT, `badge_description` TEXT, `badge_icon` TEXT, PRIMARY KEY(`badge_id`), FOREIGN KEY(`badge_category_id`) REFERENCES `user_badge_category`(`badge_category_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Indexes the foreign-key column so that listing the badge types of one category, and
        // checking the key when a category row changes, avoid a full scan.
        _db.execSQL("CREATE  INDEX `index_user_badge_types_badge_category_id` ON `user_badge_types` (`badge_category_id`)");
        // The composite key (badge_id, user_id) lets a user hold each badge at most once. Because
        // the key index leads with badge_id, it cannot serve queries by user alone, which is why a
        // separate user_id index follows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_badges` (`badge_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, PRIMARY KEY(`badge_id`, `user_id`), FOREIGN KEY(`badge_id`) REFERENCES `user_badge_types`(`badge_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`user_id`) REFERENCES `app_user`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Supports per-user badge lookups and the foreign-key check against app_user, which the
        // badge-first composite key cannot.
        _db.execSQL("CREATE  INDEX `index_user_badges_user_id` ON `user_badges` (`user_id`)");
        // Notification types use caller-supplied NOT NULL ids, like the other lookup tables here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_type` (`notification_type_id` INTEGER NOT NULL, `type_name` TEXT, `type_description` TEXT, `icon_path` TEXT, PRIMARY KEY(`notification_type_id`))");
        // notification_id is AUTOINCREMENT NOT NULL, so ids are assigned on insert and never
        // reused. Every notification must name both a type and a user, and both are checked
        // against their parent tables once foreign keys are switched on in onOpen.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`notification_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_type_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `json_data` TEXT, `read_status` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, FOREIGN KEY(`notification_type_id`) REFERENCES `notification_type`(`notification_type_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`user_id`) REFERENCES `app_user`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Index on the type foreign key; the next statement adds one for user_id, so each
        // referencing column of notifications is indexed.
        _db.execSQL("CREATE  INDEX `index_notifications_notification_type_id` ON `notifications` (`notification_type_id`)");
        _db.execSQL("CREATE  INDEX `index_notifications_user_id` ON `notifications` (`user_id`)");
        // changelog_category_id refers to changelog_category.category_id; the column names differ,
        // and the foreign key pairs them explicitly. changelog_id is caller-supplied rather than
        // generated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `changelog` (`changelog_id` INTEGER NOT NULL, `changelog_category_id` INTEGER NOT NULL, `json_data` TEXT, `message_recieved` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, PRIMARY KEY(`changelog_id`), FOREIGN KEY(`changelog_category_id`) REFERENCES `changelog_category`(`category_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_changelog_changelog_category_id` ON `changelog` (`changelog_category_id`)");
        // Created after changelog even though changelog references it; see the ordering note at
        // the top of this method.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `changelog_category` (`category_id` INTEGER NOT NULL, `description` TEXT, PRIMARY KEY(`category_id`))");
        // term_users is a separate user table from app_user. terms, term_details and
        // term_detail_votes reference it, while search history, drafts and both queues reference
        // app_user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_users` (`user_id` INTEGER NOT NULL, `username` TEXT, PRIMARY KEY(`user_id`))");
        // Tag types carry NOT NULL is_category and views counters, while date_added here allows
        // null, unlike most tables in this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_tag_types` (`tag_id` INTEGER NOT NULL, `tag_name` TEXT, `tag_uri` TEXT, `thumbnail_path` TEXT, `is_category` INTEGER NOT NULL, `views` INTEGER NOT NULL, `date_added` INTEGER, PRIMARY KEY(`tag_id`))");
        // Status lookup with caller-supplied ids. It is referenced by terms, term_photo,
        // term_details and term_definition_draft.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_status` (`status_id` INTEGER NOT NULL, `status_name` TEXT, PRIMARY KEY(`status_id`))");
        // lexical_id is a nullable INTEGER primary key and therefore a rowid alias, so an insert
        // without an id gets one assigned.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lexical_category` (`lexical_id` INTEGER, `lexical_name` TEXT, PRIMARY KEY(`lexical_id`))");
        // term_class follows the same nullable rowid-alias key pattern as lexical_category.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_class` (`class_id` INTEGER, `class_name` TEXT, PRIMARY KEY(`class_id`))");
        // A term needs a class, a contributing term user and a status, all NOT NULL. Its status
        // column refers to term_status.status_id despite the different column name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `terms` (`term_id` INTEGER NOT NULL, `class_id` INTEGER NOT NULL, `term_user_id` INTEGER NOT NULL, `term_name` TEXT, `pronunciation` TEXT, `views` INTEGER NOT NULL, `status` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, PRIMARY KEY(`term_id`), FOREIGN KEY(`class_id`) REFERENCES `term_class`(`class_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`term_user_id`) REFERENCES `term_users`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`status`) REFERENCES `term_status`(`status_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Each of the three foreign-key columns of terms gets its own index, here and in the next
        // two statements.
        _db.execSQL("CREATE  INDEX `index_terms_class_id` ON `terms` (`class_id`)");
        _db.execSQL("CREATE  INDEX `index_terms_term_user_id` ON `terms` (`term_user_id`)");
        _db.execSQL("CREATE  INDEX `index_terms_status` ON `terms` (`status`)");
        // The composite key (term_id, user_id) allows one history row per user and term. Recording
        // the same search twice must therefore replace or update the row instead of inserting a
        // duplicate, or the insert fails on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_search_history` (`term_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, PRIMARY KEY(`term_id`, `user_id`), FOREIGN KEY(`user_id`) REFERENCES `app_user`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`term_id`) REFERENCES `terms`(`term_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Indexes user_id because the composite key leads with term_id and cannot serve per-user
        // history queries.
        _db.execSQL("CREATE  INDEX `index_term_search_history_user_id` ON `term_search_history` (`user_id`)");
        // Many spellings may belong to one term. spelling_id is AUTOINCREMENT NOT NULL and is
        // assigned on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_spelling` (`spelling_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `term_id` INTEGER NOT NULL, `spelling_name` TEXT, FOREIGN KEY(`term_id`) REFERENCES `terms`(`term_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_term_spelling_term_id` ON `term_spelling` (`term_id`)");
        // photo_id is declared without NOT NULL but, as an INTEGER primary key, still receives a
        // generated id when null is inserted. Each photo has its own status checked against
        // term_status.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_photo` (`photo_id` INTEGER PRIMARY KEY AUTOINCREMENT, `term_id` INTEGER NOT NULL, `photo_path` TEXT, `photo_caption` TEXT, `status` INTEGER NOT NULL, FOREIGN KEY(`term_id`) REFERENCES `terms`(`term_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`status`) REFERENCES `term_status`(`status_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_term_photo_term_id` ON `term_photo` (`term_id`)");
        _db.execSQL("CREATE  INDEX `index_term_photo_status` ON `term_photo` (`status`)");
        // The key (term_tag_id, term_details_id) attaches a tag to a given definition at most
        // once. term_id is stored as well, with its own foreign key to terms, so tags can be found
        // per term directly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_tags` (`term_tag_id` INTEGER NOT NULL, `term_details_id` INTEGER NOT NULL, `term_id` INTEGER NOT NULL, PRIMARY KEY(`term_tag_id`, `term_details_id`), FOREIGN KEY(`term_tag_id`) REFERENCES `term_tag_types`(`tag_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`term_details_id`) REFERENCES `term_details`(`term_detail_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`term_id`) REFERENCES `terms`(`term_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Index for fetching all tags of a term through the extra term_id column.
        _db.execSQL("CREATE  INDEX `index_term_tags_term_id` ON `term_tags` (`term_id`)");
        // Index on term_details_id; queries by tag id alone are already served by the key, which
        // leads with term_tag_id.
        _db.execSQL("CREATE  INDEX `index_term_tags_term_details_id` ON `term_tags` (`term_details_id`)");
        // One row per definition and term user, recording NOT NULL up and down counts. date_added
        // may be null in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_detail_votes` (`term_details_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `votes_up` INTEGER NOT NULL, `votes_down` INTEGER NOT NULL, `date_added` INTEGER, PRIMARY KEY(`term_details_id`, `user_id`), FOREIGN KEY(`user_id`) REFERENCES `term_users`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`term_details_id`) REFERENCES `term_details`(`term_detail_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Per-user vote lookups need this index, since the key begins with term_details_id.
        _db.execSQL("CREATE  INDEX `index_term_detail_votes_user_id` ON `term_detail_votes` (`user_id`)");
        // Each definition belongs to a term, a term user, a lexical category and a status; all
        // four ids are NOT NULL, and each has a foreign key and an index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_details` (`term_detail_id` INTEGER NOT NULL, `term_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `term_definition` TEXT, `term_translation` TEXT, `eg_sentences` TEXT, `lexical_id` INTEGER NOT NULL, `status_id` INTEGER NOT NULL, `date_added` INTEGER, PRIMARY KEY(`term_detail_id`), FOREIGN KEY(`term_id`) REFERENCES `terms`(`term_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`user_id`) REFERENCES `term_users`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`lexical_id`) REFERENCES `lexical_category`(`lexical_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`status_id`) REFERENCES `term_status`(`status_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_term_details_term_id` ON `term_details` (`term_id`)");
        _db.execSQL("CREATE  INDEX `index_term_details_user_id` ON `term_details` (`user_id`)");
        _db.execSQL("CREATE  INDEX `index_term_details_lexical_id` ON `term_details` (`lexical_id`)");
        _db.execSQL("CREATE  INDEX `index_term_details_status_id` ON `term_details` (`status_id`)");
        // Audio rows keep a folder and file name per term, with generated AUTOINCREMENT NOT NULL
        // ids.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_audio` (`audio_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `term_id` INTEGER NOT NULL, `folder_path` TEXT, `filename` TEXT, FOREIGN KEY(`term_id`) REFERENCES `terms`(`term_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_term_audio_term_id` ON `term_audio` (`term_id`)");
        // Drafts link to the local app_user and a status. server_term_id and
        // server_term_details_id allow null, so a draft can exist before it has any counterpart
        // ids.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_definition_draft` (`draft_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER NOT NULL, `term_status_id` INTEGER NOT NULL, `term_name` TEXT, `term_translation` TEXT, `term_definition` TEXT, `eg_sentences` TEXT, `server_term_id` INTEGER, `server_term_details_id` INTEGER, `date_added` INTEGER NOT NULL, FOREIGN KEY(`user_id`) REFERENCES `app_user`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`term_status_id`) REFERENCES `term_status`(`status_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_term_definition_draft_user_id` ON `term_definition_draft` (`user_id`)");
        _db.execSQL("CREATE  INDEX `index_term_definition_draft_term_status_id` ON `term_definition_draft` (`term_status_id`)");
        // The key (user_id, term_details_id) allows at most one queued vote per user and
        // definition. votes_type is free TEXT with no constraint, so its allowed values are
        // whatever the writing DAO stores.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_vote_queue` (`user_id` INTEGER NOT NULL, `term_details_id` INTEGER NOT NULL, `votes_type` TEXT, PRIMARY KEY(`user_id`, `term_details_id`), FOREIGN KEY(`user_id`) REFERENCES `app_user`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`term_details_id`) REFERENCES `term_details`(`term_detail_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_term_vote_queue_user_id` ON `term_vote_queue` (`user_id`)");
        _db.execSQL("CREATE  INDEX `index_term_vote_queue_term_details_id` ON `term_vote_queue` (`term_details_id`)");
        // Queued audio for a term by an app user. audio_id generates on null insert, and file_path
        // may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `term_audio_queue` (`audio_id` INTEGER PRIMARY KEY AUTOINCREMENT, `term_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `file_path` TEXT, FOREIGN KEY(`user_id`) REFERENCES `app_user`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`term_id`) REFERENCES `terms`(`term_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_term_audio_queue_term_id` ON `term_audio_queue` (`term_id`)");
        _db.execSQL("CREATE  INDEX `index_term_audio_queue_user_id` ON `term_audio_queue` (`user_id`)");
        // Room's bookkeeping table. It is not one of the entity tables, so dropAllTables,
        // clearAllTables and the tracker leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running creation again after a
        // destructive rebuild overwrites the stored hash instead of adding another. The value must
        // equal the identity hash passed to RoomOpenHelper, or the next open fails its identity
        // check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0ad6007eee50e0e3578d34455ed6c148\")");
      }

      // Used only by destructive fallback, immediately before createAllTables. It drops the 25
      // entity tables; their indexes go with them. room_master_table stays, and its single row is
      // then overwritten by createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `app_user`");
        _db.execSQL("DROP TABLE IF EXISTS `user_points`");
        _db.execSQL("DROP TABLE IF EXISTS `user_badge_category`");
        _db.execSQL("DROP TABLE IF EXISTS `user_badge_types`");
        _db.execSQL("DROP TABLE IF EXISTS `user_badges`");
        _db.execSQL("DROP TABLE IF EXISTS `notification_type`");
        _db.execSQL("DROP TABLE IF EXISTS `notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `changelog`");
        _db.execSQL("DROP TABLE IF EXISTS `changelog_category`");
        _db.execSQL("DROP TABLE IF EXISTS `term_users`");
        _db.execSQL("DROP TABLE IF EXISTS `term_tag_types`");
        _db.execSQL("DROP TABLE IF EXISTS `term_status`");
        _db.execSQL("DROP TABLE IF EXISTS `lexical_category`");
        _db.execSQL("DROP TABLE IF EXISTS `term_class`");
        _db.execSQL("DROP TABLE IF EXISTS `terms`");
        _db.execSQL("DROP TABLE IF EXISTS `term_search_history`");
        _db.execSQL("DROP TABLE IF EXISTS `term_spelling`");
        _db.execSQL("DROP TABLE IF EXISTS `term_photo`");
        _db.execSQL("DROP TABLE IF EXISTS `term_tags`");
        _db.execSQL("DROP TABLE IF EXISTS `term_detail_votes`");
        _db.execSQL("DROP TABLE IF EXISTS `term_details`");
        _db.execSQL("DROP TABLE IF EXISTS `term_audio`");
        _db.execSQL("DROP TABLE IF EXISTS `term_definition_draft`");
        _db.execSQL("DROP TABLE IF EXISTS `term_vote_queue`");
        _db.execSQL("DROP TABLE IF EXISTS `term_audio_queue`");
      }

      // Runs after createAllTables on a brand-new file. It forwards the event to each
      // RoomDatabase.Callback registered on the builder, in registration order. mCallbacks is null
      // when none were registered, hence the guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished. The order matters: the
      // database reference is stored first, foreign-key enforcement is switched on, the
      // invalidation tracker is prepared, and only then do user callbacks run, so they see a fully
      // configured connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the RoomDatabase base class, which needs it once the
        // database is open.
        mDatabase = _db;
        // SQLite leaves foreign-key enforcement off by default on each new connection. Without
        // this line none of the REFERENCES clauses above would reject orphan rows.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection for the tables named in
        // createInvalidationTracker, so writes made through Room can later be reported to
        // observers.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last and can rely on foreign keys and change tracking already
        // being active.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called after migrations run. For each of the 25 tables it builds the expected TableInfo
      // from the same schema that createAllTables writes, reads the actual structure from the
      // database with TableInfo.read, and compares the two. The first mismatch throws
      // IllegalStateException, which aborts the open, so tables after it are not checked. Whenever
      // a CREATE statement above changes, the matching block here must change with it, or upgraded
      // installs will fail even when the migration is correct.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, declared type, a not-null flag and the column's
        // position in the primary key, where 0 means not part of the key. For example, user_id is
        // ("INTEGER", false, 1) because it was declared without NOT NULL and is the sole key
        // column. Each map's initial capacity equals its column count.
        final HashMap<String, TableInfo.Column> _columnsAppUser = new HashMap<String, TableInfo.Column>(6);
        _columnsAppUser.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 1));
        _columnsAppUser.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsAppUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsAppUser.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", false, 0));
        _columnsAppUser.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0));
        // date_added is the only not-null column expected in app_user, matching its NOT NULL
        // declaration.
        _columnsAppUser.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0));
        // app_user declares no foreign keys, so the table found on disk must also have none for
        // the comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppUser = new HashSet<TableInfo.ForeignKey>(0);
        // Index entries record the name, a unique flag and the column list. Here username and
        // email must be unique and access_token must not, exactly as created above.
        final HashSet<TableInfo.Index> _indicesAppUser = new HashSet<TableInfo.Index>(3);
        _indicesAppUser.add(new TableInfo.Index("index_app_user_username", true, Arrays.asList("username")));
        _indicesAppUser.add(new TableInfo.Index("index_app_user_email", true, Arrays.asList("email")));
        _indicesAppUser.add(new TableInfo.Index("index_app_user_access_token", false, Arrays.asList("access_token")));
        final TableInfo _infoAppUser = new TableInfo("app_user", _columnsAppUser, _foreignKeysAppUser, _indicesAppUser);
        // TableInfo.read inspects the live table's columns, foreign keys and indexes on this
        // connection and returns them in the same shape for comparison.
        final TableInfo _existingAppUser = TableInfo.read(_db, "app_user");
        // A difference in any part fails the check. For example, a migration that created
        // index_app_user_email without UNIQUE, or left date_added nullable, throws here with both
        // descriptions in the message.
        if (! _infoAppUser.equals(_existingAppUser)) {
          throw new IllegalStateException("Migration didn't properly handle app_user(com.beltato.database.entities.user.UserEntity).\n"
                  + " Expected:\n" + _infoAppUser + "\n"
                  + " Found:\n" + _existingAppUser);
        }
        // user_points has two columns: user_id as the sole nullable key column and total_points as
        // a nullable plain column.
        final HashMap<String, TableInfo.Column> _columnsUserPoints = new HashMap<String, TableInfo.Column>(2);
        _columnsUserPoints.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 1));
        _columnsUserPoints.put("total_points", new TableInfo.Column("total_points", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPoints = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the referenced table, the on-delete and on-update actions, the child
        // columns and the parent columns. Both actions must read NO ACTION to match the CREATE
        // statement.
        _foreignKeysUserPoints.add(new TableInfo.ForeignKey("app_user", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("user_id")));
        // No index is expected on user_points, because its only foreign-key column is the primary
        // key.
        final HashSet<TableInfo.Index> _indicesUserPoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserPoints = new TableInfo("user_points", _columnsUserPoints, _foreignKeysUserPoints, _indicesUserPoints);
        final TableInfo _existingUserPoints = TableInfo.read(_db, "user_points");
        if (! _infoUserPoints.equals(_existingUserPoints)) {
          throw new IllegalStateException("Migration didn't properly handle user_points(com.beltato.database.entities.user.UserPointsEntity).\n"
                  + " Expected:\n" + _infoUserPoints + "\n"
                  + " Found:\n" + _existingUserPoints);
        }
        final HashMap<String, TableInfo.Column> _columnsUserBadgeCategory = new HashMap<String, TableInfo.Column>(2);
        // badge_category_id is expected not-null because its CREATE statement says INTEGER NOT
        // NULL, unlike user_points.user_id.
        _columnsUserBadgeCategory.put("badge_category_id", new TableInfo.Column("badge_category_id", "INTEGER", true, 1));
        _columnsUserBadgeCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserBadgeCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserBadgeCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserBadgeCategory = new TableInfo("user_badge_category", _columnsUserBadgeCategory, _foreignKeysUserBadgeCategory, _indicesUserBadgeCategory);
        final TableInfo _existingUserBadgeCategory = TableInfo.read(_db, "user_badge_category");
        if (! _infoUserBadgeCategory.equals(_existingUserBadgeCategory)) {
          throw new IllegalStateException("Migration didn't properly handle user_badge_category(com.beltato.database.entities.user.UserBadgeCategoryEntity).\n"
                  + " Expected:\n" + _infoUserBadgeCategory + "\n"
                  + " Found:\n" + _existingUserBadgeCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsUserBadgeTypes = new HashMap<String, TableInfo.Column>(5);
        // badge_id is expected nullable with key position 1, mirroring an INTEGER key column
        // declared without NOT NULL.
        _columnsUserBadgeTypes.put("badge_id", new TableInfo.Column("badge_id", "INTEGER", false, 1));
        _columnsUserBadgeTypes.put("badge_category_id", new TableInfo.Column("badge_category_id", "INTEGER", false, 0));
        _columnsUserBadgeTypes.put("badge_name", new TableInfo.Column("badge_name", "TEXT", false, 0));
        _columnsUserBadgeTypes.put("badge_description", new TableInfo.Column("badge_description", "TEXT", false, 0));
        _columnsUserBadgeTypes.put("badge_icon", new TableInfo.Column("badge_icon", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserBadgeTypes = new HashSet<TableInfo.ForeignKey>(1);
        // Ties badge_category_id to the same-named column in user_badge_category; the two lists
        // pair columns by position.
        _foreignKeysUserBadgeTypes.add(new TableInfo.ForeignKey("user_badge_category", "NO ACTION", "NO ACTION", Arrays.asList("badge_category_id"), Arrays.asList("badge_category_id")));
        final HashSet<TableInfo.Index> _indicesUserBadgeTypes = new HashSet<TableInfo.Index>(1);
        // The expected index on the foreign-key column must be non-unique, matching the plain
        // CREATE INDEX above.
        _indicesUserBadgeTypes.add(new TableInfo.Index("index_user_badge_types_badge_category_id", false, Arrays.asList("badge_category_id")));
        final TableInfo _infoUserBadgeTypes = new TableInfo("user_badge_types", _columnsUserBadgeTypes, _foreignKeysUserBadgeTypes, _indicesUserBadgeTypes);
        final TableInfo _existingUserBadgeTypes = TableInfo.read(_db, "user_badge_types");
        if (! _infoUserBadgeTypes.equals(_existingUserBadgeTypes)) {
          throw new IllegalStateException("Migration didn't properly handle user_badge_types(com.beltato.database.entities.user.UserBadgeTypeEntity).\n"
                  + " Expected:\n" + _infoUserBadgeTypes + "\n"
                  + " Found:\n" + _existingUserBadgeTypes);
        }
        final HashMap<String, TableInfo.Column> _columnsUserBadges = new HashMap<String, TableInfo.Column>(4);
        // Key positions follow the PRIMARY KEY(badge_id, user_id) order: badge_id is 1 and user_id
        // is 2. A migration that declared the key in the other order would fail the comparison.
        _columnsUserBadges.put("badge_id", new TableInfo.Column("badge_id", "INTEGER", true, 1));
        _columnsUserBadges.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2));
        _columnsUserBadges.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsUserBadges.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserBadges = new HashSet<TableInfo.ForeignKey>(2);
        // user_badges has two foreign keys: badge_id to user_badge_types and user_id to app_user.
        // The set holds both, and set equality ignores insertion order.
        _foreignKeysUserBadges.add(new TableInfo.ForeignKey("user_badge_types", "NO ACTION", "NO ACTION", Arrays.asList("badge_id"), Arrays.asList("badge_id")));
        _foreignKeysUserBadges.add(new TableInfo.ForeignKey("app_user", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("user_id")));
        final HashSet<TableInfo.Index> _indicesUserBadges = new HashSet<TableInfo.Index>(1);
        _indicesUserBadges.add(new TableInfo.Index("index_user_badges_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoUserBadges = new TableInfo("user_badges", _columnsUserBadges, _foreignKeysUserBadges, _indicesUserBadges);
        final TableInfo _existingUserBadges = TableInfo.read(_db, "user_badges");
        if (! _infoUserBadges.equals(_existingUserBadges)) {
          throw new IllegalStateException("Migration didn't properly handle user_badges(com.beltato.database.entities.user.UserBadgeEntity).\n"
                  + " Expected:\n" + _infoUserBadges + "\n"
                  + " Found:\n" + _existingUserBadges);
        }
        final HashMap<String, TableInfo.Column> _columnsNotificationType = new HashMap<String, TableInfo.Column>(4);
        // notification_type_id is expected not-null with key position 1, since its table declares
        // it NOT NULL.
        _columnsNotificationType.put("notification_type_id", new TableInfo.Column("notification_type_id", "INTEGER", true, 1));
        _columnsNotificationType.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0));
        _columnsNotificationType.put("type_description", new TableInfo.Column("type_description", "TEXT", false, 0));
        _columnsNotificationType.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationType = new TableInfo("notification_type", _columnsNotificationType, _foreignKeysNotificationType, _indicesNotificationType);
        final TableInfo _existingNotificationType = TableInfo.read(_db, "notification_type");
        if (! _infoNotificationType.equals(_existingNotificationType)) {
          throw new IllegalStateException("Migration didn't properly handle notification_type(com.beltato.database.entities.user.NotificationTypeEntity).\n"
                  + " Expected:\n" + _infoNotificationType + "\n"
                  + " Found:\n" + _existingNotificationType);
        }
        final HashMap<String, TableInfo.Column> _columnsNotifications = new HashMap<String, TableInfo.Column>(6);
        // notification_id is expected not-null because its declaration adds NOT NULL to
        // AUTOINCREMENT.
        _columnsNotifications.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", true, 1));
        _columnsNotifications.put("notification_type_id", new TableInfo.Column("notification_type_id", "INTEGER", true, 0));
        _columnsNotifications.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsNotifications.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0));
        _columnsNotifications.put("read_status", new TableInfo.Column("read_status", "INTEGER", true, 0));
        _columnsNotifications.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotifications = new HashSet<TableInfo.ForeignKey>(2);
        // Two foreign keys are expected for notifications, one to notification_type and one to
        // app_user, each with an index checked just below.
        _foreignKeysNotifications.add(new TableInfo.ForeignKey("notification_type", "NO ACTION", "NO ACTION", Arrays.asList("notification_type_id"), Arrays.asList("notification_type_id")));
        _foreignKeysNotifications.add(new TableInfo.ForeignKey("app_user", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("user_id")));
        final HashSet<TableInfo.Index> _indicesNotifications = new HashSet<TableInfo.Index>(2);
        _indicesNotifications.add(new TableInfo.Index("index_notifications_notification_type_id", false, Arrays.asList("notification_type_id")));
        _indicesNotifications.add(new TableInfo.Index("index_notifications_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoNotifications = new TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
        final TableInfo _existingNotifications = TableInfo.read(_db, "notifications");
        if (! _infoNotifications.equals(_existingNotifications)) {
          throw new IllegalStateException("Migration didn't properly handle notifications(com.beltato.database.entities.user.NotificationEntity).\n"
                  + " Expected:\n" + _infoNotifications + "\n"
                  + " Found:\n" + _existingNotifications);
        }
        final HashMap<String, TableInfo.Column> _columnsChangelog = new HashMap<String, TableInfo.Column>(5);
        _columnsChangelog.put("changelog_id", new TableInfo.Column("changelog_id", "INTEGER", true, 1));
        // changelog_category_id must be not-null and is not part of the key, whose only column is
        // changelog_id.
        _columnsChangelog.put("changelog_category_id", new TableInfo.Column("changelog_category_id", "INTEGER", true, 0));
        _columnsChangelog.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0));
        _columnsChangelog.put("message_recieved", new TableInfo.Column("message_recieved", "INTEGER", true, 0));
        _columnsChangelog.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChangelog = new HashSet<TableInfo.ForeignKey>(1);
        // The child column changelog_category_id maps to the parent column category_id; the lists
        // pair by index, so swapping either name breaks the match.
        _foreignKeysChangelog.add(new TableInfo.ForeignKey("changelog_category", "NO ACTION", "NO ACTION", Arrays.asList("changelog_category_id"), Arrays.asList("category_id")));
        final HashSet<TableInfo.Index> _indicesChangelog = new HashSet<TableInfo.Index>(1);
        _indicesChangelog.add(new TableInfo.Index("index_changelog_changelog_category_id", false, Arrays.asList("changelog_category_id")));
        final TableInfo _infoChangelog = new TableInfo("changelog", _columnsChangelog, _foreignKeysChangelog, _indicesChangelog);
        final TableInfo _existingChangelog = TableInfo.read(_db, "changelog");
        if (! _infoChangelog.equals(_existingChangelog)) {
          throw new IllegalStateException("Migration didn't properly handle changelog(com.beltato.database.entities.system.ChangeLogEntity).\n"
                  + " Expected:\n" + _infoChangelog + "\n"
                  + " Found:\n" + _existingChangelog);
        }
        final HashMap<String, TableInfo.Column> _columnsChangelogCategory = new HashMap<String, TableInfo.Column>(2);
        // The changelog category key is expected not-null at key position 1.
        _columnsChangelogCategory.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 1));
        _columnsChangelogCategory.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChangelogCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChangelogCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChangelogCategory = new TableInfo("changelog_category", _columnsChangelogCategory, _foreignKeysChangelogCategory, _indicesChangelogCategory);
        final TableInfo _existingChangelogCategory = TableInfo.read(_db, "changelog_category");
        if (! _infoChangelogCategory.equals(_existingChangelogCategory)) {
          throw new IllegalStateException("Migration didn't properly handle changelog_category(com.beltato.database.entities.system.ChangeLogCategoryEntity).\n"
                  + " Expected:\n" + _infoChangelogCategory + "\n"
                  + " Found:\n" + _existingChangelogCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsTermUsers = new HashMap<String, TableInfo.Column>(2);
        // term_users is expected to have two columns, no foreign keys and no indexes beyond its
        // key.
        _columnsTermUsers.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        _columnsTermUsers.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTermUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTermUsers = new TableInfo("term_users", _columnsTermUsers, _foreignKeysTermUsers, _indicesTermUsers);
        final TableInfo _existingTermUsers = TableInfo.read(_db, "term_users");
        if (! _infoTermUsers.equals(_existingTermUsers)) {
          throw new IllegalStateException("Migration didn't properly handle term_users(com.beltato.database.entities.dictionary.TermUsersEntity).\n"
                  + " Expected:\n" + _infoTermUsers + "\n"
                  + " Found:\n" + _existingTermUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsTermTagTypes = new HashMap<String, TableInfo.Column>(7);
        _columnsTermTagTypes.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 1));
        _columnsTermTagTypes.put("tag_name", new TableInfo.Column("tag_name", "TEXT", false, 0));
        _columnsTermTagTypes.put("tag_uri", new TableInfo.Column("tag_uri", "TEXT", false, 0));
        _columnsTermTagTypes.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0));
        // is_category and views are expected not-null, as declared in the CREATE statement for
        // term_tag_types.
        _columnsTermTagTypes.put("is_category", new TableInfo.Column("is_category", "INTEGER", true, 0));
        _columnsTermTagTypes.put("views", new TableInfo.Column("views", "INTEGER", true, 0));
        // Unlike in app_user, date_added in term_tag_types is expected nullable, matching its
        // declaration without NOT NULL.
        _columnsTermTagTypes.put("date_added", new TableInfo.Column("date_added", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermTagTypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTermTagTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTermTagTypes = new TableInfo("term_tag_types", _columnsTermTagTypes, _foreignKeysTermTagTypes, _indicesTermTagTypes);
        final TableInfo _existingTermTagTypes = TableInfo.read(_db, "term_tag_types");
        if (! _infoTermTagTypes.equals(_existingTermTagTypes)) {
          throw new IllegalStateException("Migration didn't properly handle term_tag_types(com.beltato.database.entities.dictionary.TermTagTypesEntity).\n"
                  + " Expected:\n" + _infoTermTagTypes + "\n"
                  + " Found:\n" + _existingTermTagTypes);
        }
        final HashMap<String, TableInfo.Column> _columnsTermStatus = new HashMap<String, TableInfo.Column>(2);
        // The status key is expected not-null; four other tables refer to it, and their
        // foreign-key checks in this method name it as the parent.
        _columnsTermStatus.put("status_id", new TableInfo.Column("status_id", "INTEGER", true, 1));
        _columnsTermStatus.put("status_name", new TableInfo.Column("status_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTermStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTermStatus = new TableInfo("term_status", _columnsTermStatus, _foreignKeysTermStatus, _indicesTermStatus);
        final TableInfo _existingTermStatus = TableInfo.read(_db, "term_status");
        if (! _infoTermStatus.equals(_existingTermStatus)) {
          throw new IllegalStateException("Migration didn't properly handle term_status(com.beltato.database.entities.dictionary.TermStatusEntity).\n"
                  + " Expected:\n" + _infoTermStatus + "\n"
                  + " Found:\n" + _existingTermStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsLexicalCategory = new HashMap<String, TableInfo.Column>(2);
        // lexical_id is expected nullable with key position 1, matching its rowid-alias
        // declaration.
        _columnsLexicalCategory.put("lexical_id", new TableInfo.Column("lexical_id", "INTEGER", false, 1));
        _columnsLexicalCategory.put("lexical_name", new TableInfo.Column("lexical_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLexicalCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLexicalCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLexicalCategory = new TableInfo("lexical_category", _columnsLexicalCategory, _foreignKeysLexicalCategory, _indicesLexicalCategory);
        final TableInfo _existingLexicalCategory = TableInfo.read(_db, "lexical_category");
        if (! _infoLexicalCategory.equals(_existingLexicalCategory)) {
          throw new IllegalStateException("Migration didn't properly handle lexical_category(com.beltato.database.entities.dictionary.LexicalCategoryEntity).\n"
                  + " Expected:\n" + _infoLexicalCategory + "\n"
                  + " Found:\n" + _existingLexicalCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsTermClass = new HashMap<String, TableInfo.Column>(2);
        // class_id in term_class follows the same nullable key expectation as lexical_id.
        _columnsTermClass.put("class_id", new TableInfo.Column("class_id", "INTEGER", false, 1));
        _columnsTermClass.put("class_name", new TableInfo.Column("class_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermClass = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTermClass = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTermClass = new TableInfo("term_class", _columnsTermClass, _foreignKeysTermClass, _indicesTermClass);
        final TableInfo _existingTermClass = TableInfo.read(_db, "term_class");
        if (! _infoTermClass.equals(_existingTermClass)) {
          throw new IllegalStateException("Migration didn't properly handle term_class(com.beltato.database.entities.dictionary.TermClassEntity).\n"
                  + " Expected:\n" + _infoTermClass + "\n"
                  + " Found:\n" + _existingTermClass);
        }
        // terms is expected with eight columns, of which term_name and pronunciation are the only
        // nullable ones.
        final HashMap<String, TableInfo.Column> _columnsTerms = new HashMap<String, TableInfo.Column>(8);
        _columnsTerms.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 1));
        _columnsTerms.put("class_id", new TableInfo.Column("class_id", "INTEGER", true, 0));
        _columnsTerms.put("term_user_id", new TableInfo.Column("term_user_id", "INTEGER", true, 0));
        _columnsTerms.put("term_name", new TableInfo.Column("term_name", "TEXT", false, 0));
        _columnsTerms.put("pronunciation", new TableInfo.Column("pronunciation", "TEXT", false, 0));
        _columnsTerms.put("views", new TableInfo.Column("views", "INTEGER", true, 0));
        _columnsTerms.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTerms.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTerms = new HashSet<TableInfo.ForeignKey>(3);
        // Three foreign keys are expected on terms: class_id to term_class, term_user_id to
        // term_users.user_id, and status to term_status.status_id.
        _foreignKeysTerms.add(new TableInfo.ForeignKey("term_class", "NO ACTION", "NO ACTION", Arrays.asList("class_id"), Arrays.asList("class_id")));
        _foreignKeysTerms.add(new TableInfo.ForeignKey("term_users", "NO ACTION", "NO ACTION", Arrays.asList("term_user_id"), Arrays.asList("user_id")));
        _foreignKeysTerms.add(new TableInfo.ForeignKey("term_status", "NO ACTION", "NO ACTION", Arrays.asList("status"), Arrays.asList("status_id")));
        final HashSet<TableInfo.Index> _indicesTerms = new HashSet<TableInfo.Index>(3);
        // Each foreign-key column of terms must also carry a non-unique index with exactly these
        // names, since index names take part in the comparison.
        _indicesTerms.add(new TableInfo.Index("index_terms_class_id", false, Arrays.asList("class_id")));
        _indicesTerms.add(new TableInfo.Index("index_terms_term_user_id", false, Arrays.asList("term_user_id")));
        _indicesTerms.add(new TableInfo.Index("index_terms_status", false, Arrays.asList("status")));
        final TableInfo _infoTerms = new TableInfo("terms", _columnsTerms, _foreignKeysTerms, _indicesTerms);
        final TableInfo _existingTerms = TableInfo.read(_db, "terms");
        if (! _infoTerms.equals(_existingTerms)) {
          throw new IllegalStateException("Migration didn't properly handle terms(com.beltato.database.entities.dictionary.TermEntity).\n"
                  + " Expected:\n" + _infoTerms + "\n"
                  + " Found:\n" + _existingTerms);
        }
        final HashMap<String, TableInfo.Column> _columnsTermSearchHistory = new HashMap<String, TableInfo.Column>(3);
        // The composite key is term_id at position 1 and user_id at position 2, matching PRIMARY
        // KEY(term_id, user_id).
        _columnsTermSearchHistory.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 1));
        _columnsTermSearchHistory.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2));
        _columnsTermSearchHistory.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermSearchHistory = new HashSet<TableInfo.ForeignKey>(2);
        // Search history refers to app_user and terms, not term_users, so the expected parent
        // tables differ from those of the other dictionary tables.
        _foreignKeysTermSearchHistory.add(new TableInfo.ForeignKey("app_user", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("user_id")));
        _foreignKeysTermSearchHistory.add(new TableInfo.ForeignKey("terms", "NO ACTION", "NO ACTION", Arrays.asList("term_id"), Arrays.asList("term_id")));
        final HashSet<TableInfo.Index> _indicesTermSearchHistory = new HashSet<TableInfo.Index>(1);
        _indicesTermSearchHistory.add(new TableInfo.Index("index_term_search_history_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoTermSearchHistory = new TableInfo("term_search_history", _columnsTermSearchHistory, _foreignKeysTermSearchHistory, _indicesTermSearchHistory);
        final TableInfo _existingTermSearchHistory = TableInfo.read(_db, "term_search_history");
        if (! _infoTermSearchHistory.equals(_existingTermSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle term_search_history(com.beltato.database.entities.user.SearchHistoryEntity).\n"
                  + " Expected:\n" + _infoTermSearchHistory + "\n"
                  + " Found:\n" + _existingTermSearchHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsTermSpelling = new HashMap<String, TableInfo.Column>(3);
        // spelling_id is expected not-null because its declaration includes NOT NULL alongside
        // AUTOINCREMENT.
        _columnsTermSpelling.put("spelling_id", new TableInfo.Column("spelling_id", "INTEGER", true, 1));
        _columnsTermSpelling.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 0));
        _columnsTermSpelling.put("spelling_name", new TableInfo.Column("spelling_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermSpelling = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTermSpelling.add(new TableInfo.ForeignKey("terms", "NO ACTION", "NO ACTION", Arrays.asList("term_id"), Arrays.asList("term_id")));
        final HashSet<TableInfo.Index> _indicesTermSpelling = new HashSet<TableInfo.Index>(1);
        _indicesTermSpelling.add(new TableInfo.Index("index_term_spelling_term_id", false, Arrays.asList("term_id")));
        final TableInfo _infoTermSpelling = new TableInfo("term_spelling", _columnsTermSpelling, _foreignKeysTermSpelling, _indicesTermSpelling);
        final TableInfo _existingTermSpelling = TableInfo.read(_db, "term_spelling");
        if (! _infoTermSpelling.equals(_existingTermSpelling)) {
          throw new IllegalStateException("Migration didn't properly handle term_spelling(com.beltato.database.entities.dictionary.TermSpellingEntity).\n"
                  + " Expected:\n" + _infoTermSpelling + "\n"
                  + " Found:\n" + _existingTermSpelling);
        }
        final HashMap<String, TableInfo.Column> _columnsTermPhoto = new HashMap<String, TableInfo.Column>(5);
        // photo_id is expected nullable: its AUTOINCREMENT column was declared without NOT NULL.
        _columnsTermPhoto.put("photo_id", new TableInfo.Column("photo_id", "INTEGER", false, 1));
        _columnsTermPhoto.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 0));
        _columnsTermPhoto.put("photo_path", new TableInfo.Column("photo_path", "TEXT", false, 0));
        _columnsTermPhoto.put("photo_caption", new TableInfo.Column("photo_caption", "TEXT", false, 0));
        _columnsTermPhoto.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermPhoto = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysTermPhoto.add(new TableInfo.ForeignKey("terms", "NO ACTION", "NO ACTION", Arrays.asList("term_id"), Arrays.asList("term_id")));
        // The photo status column refers to term_status.status_id, as in terms.
        _foreignKeysTermPhoto.add(new TableInfo.ForeignKey("term_status", "NO ACTION", "NO ACTION", Arrays.asList("status"), Arrays.asList("status_id")));
        final HashSet<TableInfo.Index> _indicesTermPhoto = new HashSet<TableInfo.Index>(2);
        _indicesTermPhoto.add(new TableInfo.Index("index_term_photo_term_id", false, Arrays.asList("term_id")));
        _indicesTermPhoto.add(new TableInfo.Index("index_term_photo_status", false, Arrays.asList("status")));
        final TableInfo _infoTermPhoto = new TableInfo("term_photo", _columnsTermPhoto, _foreignKeysTermPhoto, _indicesTermPhoto);
        final TableInfo _existingTermPhoto = TableInfo.read(_db, "term_photo");
        if (! _infoTermPhoto.equals(_existingTermPhoto)) {
          throw new IllegalStateException("Migration didn't properly handle term_photo(com.beltato.database.entities.dictionary.TermPhotoEntity).\n"
                  + " Expected:\n" + _infoTermPhoto + "\n"
                  + " Found:\n" + _existingTermPhoto);
        }
        final HashMap<String, TableInfo.Column> _columnsTermTags = new HashMap<String, TableInfo.Column>(3);
        // term_tag_id is key position 1 and term_details_id is position 2. term_id is expected
        // not-null but is not part of the key.
        _columnsTermTags.put("term_tag_id", new TableInfo.Column("term_tag_id", "INTEGER", true, 1));
        _columnsTermTags.put("term_details_id", new TableInfo.Column("term_details_id", "INTEGER", true, 2));
        _columnsTermTags.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermTags = new HashSet<TableInfo.ForeignKey>(3);
        // Three parents are expected for term_tags: term_tag_types through tag_id, term_details
        // through term_detail_id, and terms through term_id.
        _foreignKeysTermTags.add(new TableInfo.ForeignKey("term_tag_types", "NO ACTION", "NO ACTION", Arrays.asList("term_tag_id"), Arrays.asList("tag_id")));
        _foreignKeysTermTags.add(new TableInfo.ForeignKey("term_details", "NO ACTION", "NO ACTION", Arrays.asList("term_details_id"), Arrays.asList("term_detail_id")));
        _foreignKeysTermTags.add(new TableInfo.ForeignKey("terms", "NO ACTION", "NO ACTION", Arrays.asList("term_id"), Arrays.asList("term_id")));
        final HashSet<TableInfo.Index> _indicesTermTags = new HashSet<TableInfo.Index>(2);
        _indicesTermTags.add(new TableInfo.Index("index_term_tags_term_id", false, Arrays.asList("term_id")));
        _indicesTermTags.add(new TableInfo.Index("index_term_tags_term_details_id", false, Arrays.asList("term_details_id")));
        final TableInfo _infoTermTags = new TableInfo("term_tags", _columnsTermTags, _foreignKeysTermTags, _indicesTermTags);
        final TableInfo _existingTermTags = TableInfo.read(_db, "term_tags");
        if (! _infoTermTags.equals(_existingTermTags)) {
          throw new IllegalStateException("Migration didn't properly handle term_tags(com.beltato.database.entities.dictionary.TermTagEntity).\n"
                  + " Expected:\n" + _infoTermTags + "\n"
                  + " Found:\n" + _existingTermTags);
        }
        final HashMap<String, TableInfo.Column> _columnsTermDetailVotes = new HashMap<String, TableInfo.Column>(5);
        // Key positions follow PRIMARY KEY(term_details_id, user_id), with term_details_id first.
        _columnsTermDetailVotes.put("term_details_id", new TableInfo.Column("term_details_id", "INTEGER", true, 1));
        _columnsTermDetailVotes.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2));
        _columnsTermDetailVotes.put("votes_up", new TableInfo.Column("votes_up", "INTEGER", true, 0));
        _columnsTermDetailVotes.put("votes_down", new TableInfo.Column("votes_down", "INTEGER", true, 0));
        // date_added is expected nullable here, matching the vote table's declaration.
        _columnsTermDetailVotes.put("date_added", new TableInfo.Column("date_added", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermDetailVotes = new HashSet<TableInfo.ForeignKey>(2);
        // Votes reference term_users for the user, not app_user, and term_details for the
        // definition.
        _foreignKeysTermDetailVotes.add(new TableInfo.ForeignKey("term_users", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("user_id")));
        _foreignKeysTermDetailVotes.add(new TableInfo.ForeignKey("term_details", "NO ACTION", "NO ACTION", Arrays.asList("term_details_id"), Arrays.asList("term_detail_id")));
        final HashSet<TableInfo.Index> _indicesTermDetailVotes = new HashSet<TableInfo.Index>(1);
        _indicesTermDetailVotes.add(new TableInfo.Index("index_term_detail_votes_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoTermDetailVotes = new TableInfo("term_detail_votes", _columnsTermDetailVotes, _foreignKeysTermDetailVotes, _indicesTermDetailVotes);
        final TableInfo _existingTermDetailVotes = TableInfo.read(_db, "term_detail_votes");
        if (! _infoTermDetailVotes.equals(_existingTermDetailVotes)) {
          throw new IllegalStateException("Migration didn't properly handle term_detail_votes(com.beltato.database.entities.dictionary.TermDetailVotesEntity).\n"
                  + " Expected:\n" + _infoTermDetailVotes + "\n"
                  + " Found:\n" + _existingTermDetailVotes);
        }
        // term_details is expected with nine columns; the three text fields and date_added are
        // nullable, and the rest are not-null.
        final HashMap<String, TableInfo.Column> _columnsTermDetails = new HashMap<String, TableInfo.Column>(9);
        _columnsTermDetails.put("term_detail_id", new TableInfo.Column("term_detail_id", "INTEGER", true, 1));
        _columnsTermDetails.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 0));
        _columnsTermDetails.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsTermDetails.put("term_definition", new TableInfo.Column("term_definition", "TEXT", false, 0));
        _columnsTermDetails.put("term_translation", new TableInfo.Column("term_translation", "TEXT", false, 0));
        _columnsTermDetails.put("eg_sentences", new TableInfo.Column("eg_sentences", "TEXT", false, 0));
        _columnsTermDetails.put("lexical_id", new TableInfo.Column("lexical_id", "INTEGER", true, 0));
        _columnsTermDetails.put("status_id", new TableInfo.Column("status_id", "INTEGER", true, 0));
        _columnsTermDetails.put("date_added", new TableInfo.Column("date_added", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermDetails = new HashSet<TableInfo.ForeignKey>(4);
        // All four foreign keys of term_details must be present, each with NO ACTION on both
        // events.
        _foreignKeysTermDetails.add(new TableInfo.ForeignKey("terms", "NO ACTION", "NO ACTION", Arrays.asList("term_id"), Arrays.asList("term_id")));
        _foreignKeysTermDetails.add(new TableInfo.ForeignKey("term_users", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("user_id")));
        _foreignKeysTermDetails.add(new TableInfo.ForeignKey("lexical_category", "NO ACTION", "NO ACTION", Arrays.asList("lexical_id"), Arrays.asList("lexical_id")));
        _foreignKeysTermDetails.add(new TableInfo.ForeignKey("term_status", "NO ACTION", "NO ACTION", Arrays.asList("status_id"), Arrays.asList("status_id")));
        final HashSet<TableInfo.Index> _indicesTermDetails = new HashSet<TableInfo.Index>(4);
        // The four non-unique indexes must match the four CREATE INDEX statements for term_details
        // by name and column.
        _indicesTermDetails.add(new TableInfo.Index("index_term_details_term_id", false, Arrays.asList("term_id")));
        _indicesTermDetails.add(new TableInfo.Index("index_term_details_user_id", false, Arrays.asList("user_id")));
        _indicesTermDetails.add(new TableInfo.Index("index_term_details_lexical_id", false, Arrays.asList("lexical_id")));
        _indicesTermDetails.add(new TableInfo.Index("index_term_details_status_id", false, Arrays.asList("status_id")));
        final TableInfo _infoTermDetails = new TableInfo("term_details", _columnsTermDetails, _foreignKeysTermDetails, _indicesTermDetails);
        final TableInfo _existingTermDetails = TableInfo.read(_db, "term_details");
        if (! _infoTermDetails.equals(_existingTermDetails)) {
          throw new IllegalStateException("Migration didn't properly handle term_details(com.beltato.database.entities.dictionary.TermDetailsEntity).\n"
                  + " Expected:\n" + _infoTermDetails + "\n"
                  + " Found:\n" + _existingTermDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsTermAudio = new HashMap<String, TableInfo.Column>(4);
        // audio_id in term_audio is expected not-null, unlike audio_id in term_audio_queue further
        // down.
        _columnsTermAudio.put("audio_id", new TableInfo.Column("audio_id", "INTEGER", true, 1));
        _columnsTermAudio.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 0));
        _columnsTermAudio.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
        _columnsTermAudio.put("filename", new TableInfo.Column("filename", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermAudio = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTermAudio.add(new TableInfo.ForeignKey("terms", "NO ACTION", "NO ACTION", Arrays.asList("term_id"), Arrays.asList("term_id")));
        final HashSet<TableInfo.Index> _indicesTermAudio = new HashSet<TableInfo.Index>(1);
        _indicesTermAudio.add(new TableInfo.Index("index_term_audio_term_id", false, Arrays.asList("term_id")));
        final TableInfo _infoTermAudio = new TableInfo("term_audio", _columnsTermAudio, _foreignKeysTermAudio, _indicesTermAudio);
        final TableInfo _existingTermAudio = TableInfo.read(_db, "term_audio");
        if (! _infoTermAudio.equals(_existingTermAudio)) {
          throw new IllegalStateException("Migration didn't properly handle term_audio(com.beltato.database.entities.dictionary.TermAudioEntity).\n"
                  + " Expected:\n" + _infoTermAudio + "\n"
                  + " Found:\n" + _existingTermAudio);
        }
        final HashMap<String, TableInfo.Column> _columnsTermDefinitionDraft = new HashMap<String, TableInfo.Column>(10);
        // draft_id is expected nullable at key position 1, matching its AUTOINCREMENT declaration
        // without NOT NULL. The table has ten columns.
        _columnsTermDefinitionDraft.put("draft_id", new TableInfo.Column("draft_id", "INTEGER", false, 1));
        _columnsTermDefinitionDraft.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsTermDefinitionDraft.put("term_status_id", new TableInfo.Column("term_status_id", "INTEGER", true, 0));
        _columnsTermDefinitionDraft.put("term_name", new TableInfo.Column("term_name", "TEXT", false, 0));
        _columnsTermDefinitionDraft.put("term_translation", new TableInfo.Column("term_translation", "TEXT", false, 0));
        _columnsTermDefinitionDraft.put("term_definition", new TableInfo.Column("term_definition", "TEXT", false, 0));
        _columnsTermDefinitionDraft.put("eg_sentences", new TableInfo.Column("eg_sentences", "TEXT", false, 0));
        // Both server id columns are expected nullable INTEGER columns outside the key.
        _columnsTermDefinitionDraft.put("server_term_id", new TableInfo.Column("server_term_id", "INTEGER", false, 0));
        _columnsTermDefinitionDraft.put("server_term_details_id", new TableInfo.Column("server_term_details_id", "INTEGER", false, 0));
        _columnsTermDefinitionDraft.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermDefinitionDraft = new HashSet<TableInfo.ForeignKey>(2);
        // Drafts reference app_user for the user and term_status through term_status_id.
        _foreignKeysTermDefinitionDraft.add(new TableInfo.ForeignKey("app_user", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("user_id")));
        _foreignKeysTermDefinitionDraft.add(new TableInfo.ForeignKey("term_status", "NO ACTION", "NO ACTION", Arrays.asList("term_status_id"), Arrays.asList("status_id")));
        final HashSet<TableInfo.Index> _indicesTermDefinitionDraft = new HashSet<TableInfo.Index>(2);
        _indicesTermDefinitionDraft.add(new TableInfo.Index("index_term_definition_draft_user_id", false, Arrays.asList("user_id")));
        _indicesTermDefinitionDraft.add(new TableInfo.Index("index_term_definition_draft_term_status_id", false, Arrays.asList("term_status_id")));
        final TableInfo _infoTermDefinitionDraft = new TableInfo("term_definition_draft", _columnsTermDefinitionDraft, _foreignKeysTermDefinitionDraft, _indicesTermDefinitionDraft);
        final TableInfo _existingTermDefinitionDraft = TableInfo.read(_db, "term_definition_draft");
        if (! _infoTermDefinitionDraft.equals(_existingTermDefinitionDraft)) {
          throw new IllegalStateException("Migration didn't properly handle term_definition_draft(com.beltato.database.entities.dictionary.DefinitionDraftEntity).\n"
                  + " Expected:\n" + _infoTermDefinitionDraft + "\n"
                  + " Found:\n" + _existingTermDefinitionDraft);
        }
        final HashMap<String, TableInfo.Column> _columnsTermVoteQueue = new HashMap<String, TableInfo.Column>(3);
        // Here user_id is key position 1 and term_details_id is position 2, the reverse of
        // term_detail_votes, because this table declares PRIMARY KEY(user_id, term_details_id).
        _columnsTermVoteQueue.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        _columnsTermVoteQueue.put("term_details_id", new TableInfo.Column("term_details_id", "INTEGER", true, 2));
        // votes_type is the only nullable column in the vote queue.
        _columnsTermVoteQueue.put("votes_type", new TableInfo.Column("votes_type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermVoteQueue = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysTermVoteQueue.add(new TableInfo.ForeignKey("app_user", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("user_id")));
        _foreignKeysTermVoteQueue.add(new TableInfo.ForeignKey("term_details", "NO ACTION", "NO ACTION", Arrays.asList("term_details_id"), Arrays.asList("term_detail_id")));
        final HashSet<TableInfo.Index> _indicesTermVoteQueue = new HashSet<TableInfo.Index>(2);
        _indicesTermVoteQueue.add(new TableInfo.Index("index_term_vote_queue_user_id", false, Arrays.asList("user_id")));
        _indicesTermVoteQueue.add(new TableInfo.Index("index_term_vote_queue_term_details_id", false, Arrays.asList("term_details_id")));
        final TableInfo _infoTermVoteQueue = new TableInfo("term_vote_queue", _columnsTermVoteQueue, _foreignKeysTermVoteQueue, _indicesTermVoteQueue);
        final TableInfo _existingTermVoteQueue = TableInfo.read(_db, "term_vote_queue");
        if (! _infoTermVoteQueue.equals(_existingTermVoteQueue)) {
          throw new IllegalStateException("Migration didn't properly handle term_vote_queue(com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity).\n"
                  + " Expected:\n" + _infoTermVoteQueue + "\n"
                  + " Found:\n" + _existingTermVoteQueue);
        }
        final HashMap<String, TableInfo.Column> _columnsTermAudioQueue = new HashMap<String, TableInfo.Column>(4);
        // The queue's audio_id is expected nullable at key position 1, matching its declaration
        // without NOT NULL.
        _columnsTermAudioQueue.put("audio_id", new TableInfo.Column("audio_id", "INTEGER", false, 1));
        _columnsTermAudioQueue.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 0));
        _columnsTermAudioQueue.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsTermAudioQueue.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTermAudioQueue = new HashSet<TableInfo.ForeignKey>(2);
        // The audio queue refers to app_user and terms, and both foreign-key columns carry
        // indexes.
        _foreignKeysTermAudioQueue.add(new TableInfo.ForeignKey("app_user", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("user_id")));
        _foreignKeysTermAudioQueue.add(new TableInfo.ForeignKey("terms", "NO ACTION", "NO ACTION", Arrays.asList("term_id"), Arrays.asList("term_id")));
        final HashSet<TableInfo.Index> _indicesTermAudioQueue = new HashSet<TableInfo.Index>(2);
        _indicesTermAudioQueue.add(new TableInfo.Index("index_term_audio_queue_term_id", false, Arrays.asList("term_id")));
        _indicesTermAudioQueue.add(new TableInfo.Index("index_term_audio_queue_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoTermAudioQueue = new TableInfo("term_audio_queue", _columnsTermAudioQueue, _foreignKeysTermAudioQueue, _indicesTermAudioQueue);
        final TableInfo _existingTermAudioQueue = TableInfo.read(_db, "term_audio_queue");
        if (! _infoTermAudioQueue.equals(_existingTermAudioQueue)) {
          throw new IllegalStateException("Migration didn't properly handle term_audio_queue(com.beltato.database.entities.dictionary.queues.TermAudioQueueEntity).\n"
                  + " Expected:\n" + _infoTermAudioQueue + "\n"
                  + " Found:\n" + _existingTermAudioQueue);
        }
      }
    }, "0ad6007eee50e0e3578d34455ed6c148", "c066c2a615d2462397d1611987fa3d42");
    // A null configuration.name is passed through unchanged; SupportSQLiteOpenHelper treats a null
    // name as an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration. The helper it returns runs the callback above
    // when the database is first obtained for reading or writing.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes the tracker can report to observers. A table left out here
   * could still be written but would never trigger an invalidation, so every entity table is
   * named, in the same order as in createAllTables.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "app_user","user_points","user_badge_category","user_badge_types","user_badges","notification_type","notifications","changelog","changelog_category","term_users","term_tag_types","term_status","lexical_category","term_class","terms","term_search_history","term_spelling","term_photo","term_tags","term_detail_votes","term_details","term_audio","term_definition_draft","term_vote_queue","term_audio_queue");
  }

  /**
   * Empties every entity table in one transaction while keeping the schema and room_master_table.
   * It then checkpoints the write-ahead log and compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Decides how foreign keys are handled: from API 21 (LOLLIPOP) the checks are deferred within
    // the transaction; older versions disable enforcement around it.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      // This must run before beginTransaction, because SQLite ignores a change to foreign_keys
      // while a transaction is open.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // Starts the transaction through the RoomDatabase base class rather than directly on _db.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferring postpones foreign-key checks to commit. Because every referencing table is
        // also emptied before commit, no violation remains and the deletes may run in any order.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Children are generally deleted before their parents, for example user_points and
      // user_badges before app_user. The order is not strict throughout, since term_search_history
      // is cleared after terms, so correctness relies on the deferral or disabling above.
      _db.execSQL("DELETE FROM `user_points`");
      _db.execSQL("DELETE FROM `user_badges`");
      _db.execSQL("DELETE FROM `app_user`");
      _db.execSQL("DELETE FROM `user_badge_types`");
      _db.execSQL("DELETE FROM `user_badge_category`");
      _db.execSQL("DELETE FROM `notifications`");
      _db.execSQL("DELETE FROM `notification_type`");
      _db.execSQL("DELETE FROM `changelog`");
      _db.execSQL("DELETE FROM `changelog_category`");
      _db.execSQL("DELETE FROM `term_tags`");
      _db.execSQL("DELETE FROM `term_details`");
      _db.execSQL("DELETE FROM `terms`");
      _db.execSQL("DELETE FROM `term_users`");
      _db.execSQL("DELETE FROM `term_tag_types`");
      _db.execSQL("DELETE FROM `term_status`");
      _db.execSQL("DELETE FROM `lexical_category`");
      _db.execSQL("DELETE FROM `term_class`");
      _db.execSQL("DELETE FROM `term_search_history`");
      _db.execSQL("DELETE FROM `term_spelling`");
      _db.execSQL("DELETE FROM `term_photo`");
      _db.execSQL("DELETE FROM `term_detail_votes`");
      _db.execSQL("DELETE FROM `term_audio`");
      _db.execSQL("DELETE FROM `term_definition_draft`");
      _db.execSQL("DELETE FROM `term_vote_queue`");
      _db.execSQL("DELETE FROM `term_audio_queue`");
      // Marks the transaction for commit. If any DELETE threw, this is skipped and endTransaction
      // rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed, committing if marked successful and
      // rolling back otherwise.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies the write-ahead log into the main database file. The returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If a caller's outer transaction is still open
      // after the nested endTransaction, compaction is skipped rather than letting VACUUM fail.
      if (!_db.inTransaction()) {
        // Rebuilds the file so pages freed by the deletes are returned to the filesystem.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy construction: the volatile read serves every call after the first without
   * locking, and the synchronized block ensures that only one UserDao_Impl is ever built, even if
   * several threads arrive at once.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      // Locks on this database instance, the same monitor the other three accessors use, so DAO
      // construction is serialized across all four.
      synchronized(this) {
        // Checked again under the lock, because another thread may have built the DAO while this
        // one was waiting.
        if(_userDao == null) {
          // The DAO receives this database, through which it reaches the open helper and the
          // transaction methods.
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Same double-checked scheme as userDao(), returning one shared DictionaryDao_Impl bound to this
   * database.
   */
  @Override
  public DictionaryDao dictionaryDao() {
    if (_dictionaryDao != null) {
      return _dictionaryDao;
    } else {
      synchronized(this) {
        if(_dictionaryDao == null) {
          _dictionaryDao = new DictionaryDao_Impl(this);
        }
        return _dictionaryDao;
      }
    }
  }

  /**
   * Lazily builds and caches the single CoreDictionaryDao_Impl, rechecking under the shared lock
   * before constructing it.
   */
  @Override
  public CoreDictionaryDao coreDictionaryDao() {
    if (_coreDictionaryDao != null) {
      return _coreDictionaryDao;
    } else {
      synchronized(this) {
        if(_coreDictionaryDao == null) {
          _coreDictionaryDao = new CoreDictionaryDao_Impl(this);
        }
        return _coreDictionaryDao;
      }
    }
  }

  /**
   * Returns the cached SystemDao, creating it under the lock on first use exactly as the other
   * accessors do.
   */
  @Override
  public SystemDao systemDao() {
    if (_systemDao != null) {
      return _systemDao;
    } else {
      synchronized(this) {
        if(_systemDao == null) {
          _systemDao = new SystemDao_Impl(this);
        }
        return _systemDao;
      }
    }
  }
}
