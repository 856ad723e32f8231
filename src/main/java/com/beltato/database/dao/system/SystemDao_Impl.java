/*
 * Implements SystemDao on a Room database: it turns changelog, term, term-user and term-detail
 * entities into SQLite statements and reads changelog rows back into ChangelogPojo objects. The
 * constructor builds one insertion, deletion or update adapter per entity table, plus two shared
 * statements. Each write method wraps one adapter or statement call in its own transaction, which
 * is committed only if that call returns without throwing. Date fields pass through the shared
 * MainTypeConverter before binding, and a null timestamp is bound as SQL NULL. The two read
 * methods use pooled RoomSQLiteQuery objects and release them together with their cursors.
 */
package com.beltato.database.dao.system;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.beltato.database.converters.MainTypeConverter;
import com.beltato.database.entities.dictionary.TermDetailsEntity;
import com.beltato.database.entities.dictionary.TermEntity;
import com.beltato.database.entities.dictionary.TermUsersEntity;
import com.beltato.database.entities.system.ChangeLogEntity;
import com.beltato.database.vo.system.ChangelogPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are declared with raw types, so calls such as insert(List) compile without
 * generic checks; this suppression silences those warnings.
 */
@SuppressWarnings("unchecked")
public class SystemDao_Impl implements SystemDao {
  /**
   * Every adapter and shared statement is bound to this database, and it supplies the transactions
   * opened by each write method.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChangeLogEntity;

  private final EntityInsertionAdapter __insertionAdapterOfTermEntity;

  private final EntityInsertionAdapter __insertionAdapterOfTermUsersEntity;

  private final EntityInsertionAdapter __insertionAdapterOfTermDetailsEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChangeLogEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTermDetailsEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTermEntity;

  /**
   * One converter instance is shared by all bind methods to turn entity dates into nullable Long
   * values for the date_added columns.
   */
  private final MainTypeConverter __mainTypeConverter = new MainTypeConverter();

  /**
   * Compiled once and reused across calls: acquire() hands out the statement and release() takes
   * it back, so every use must release it in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkChangeLogAsReceived;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChangelog;

  public SystemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChangeLogEntity = new EntityInsertionAdapter<ChangeLogEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row whose changelog_id already exists instead of throwing, so
        // re-inserting the same changelog leaves the stored row unchanged, including its
        // message_recieved flag.
        return "INSERT OR IGNORE INTO `changelog`(`changelog_id`,`changelog_category_id`,`json_data`,`message_recieved`,`date_added`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChangeLogEntity value) {
        // Placeholders are 1-based and follow the column order of the query above; changing one
        // without the other shifts values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCategory_id());
        if (value.getJsonData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJsonData());
        }
        stmt.bindLong(4, value.getMessage_recieved());
        final Long _tmp;
        // The converter may return null, so the Long is checked before binding; passing a null
        // Long to bindLong would fail when it is unboxed.
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__insertionAdapterOfTermEntity = new EntityInsertionAdapter<TermEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `terms`(`term_id`,`class_id`,`term_user_id`,`term_name`,`pronunciation`,`views`,`status`,`date_added`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermEntity value) {
        stmt.bindLong(1, value.getTermId());
        stmt.bindLong(2, value.getClassId());
        // term_user_id receives getUserId(); the column name differs from the accessor, so this
        // mapping exists only here and in the terms update adapter.
        stmt.bindLong(3, value.getUserId());
        if (value.getTermName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTermName());
        }
        if (value.getPronunciation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPronunciation());
        }
        stmt.bindLong(6, value.getViews());
        stmt.bindLong(7, value.getStatusId());
        final Long _tmp;
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    this.__insertionAdapterOfTermUsersEntity = new EntityInsertionAdapter<TermUsersEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `term_users`(`user_id`,`username`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermUsersEntity value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
      }
    };
    this.__insertionAdapterOfTermDetailsEntity = new EntityInsertionAdapter<TermDetailsEntity>(__db) {
      @Override
      public String createQuery() {
        // Of the nine placeholders, only definition, translation, example sentences and date may
        // become NULL; the numeric ids are always bound as longs.
        return "INSERT OR IGNORE INTO `term_details`(`term_detail_id`,`term_id`,`user_id`,`term_definition`,`term_translation`,`eg_sentences`,`lexical_id`,`status_id`,`date_added`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermDetailsEntity value) {
        stmt.bindLong(1, value.getTermDetailsId());
        stmt.bindLong(2, value.getTermId());
        stmt.bindLong(3, value.getUserId());
        if (value.getTermDefinition() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTermDefinition());
        }
        if (value.getTermTranslation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTermTranslation());
        }
        if (value.getEgSentences() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEgSentences());
        }
        stmt.bindLong(7, value.getLexicalId());
        stmt.bindLong(8, value.getStatusID());
        final Long _tmp;
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.__deletionAdapterOfChangeLogEntity = new EntityDeletionOrUpdateAdapter<ChangeLogEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on the primary key alone, so only getId() of each passed entity
        // matters.
        return "DELETE FROM `changelog` WHERE `changelog_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChangeLogEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTermDetailsEntity = new EntityDeletionOrUpdateAdapter<TermDetailsEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict throw; the caller's transaction then ends
        // without success, so earlier rows of the same batch are rolled back too.
        return "UPDATE OR ABORT `term_details` SET `term_detail_id` = ?,`term_id` = ?,`user_id` = ?,`term_definition` = ?,`term_translation` = ?,`eg_sentences` = ?,`lexical_id` = ?,`status_id` = ?,`date_added` = ? WHERE `term_detail_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermDetailsEntity value) {
        stmt.bindLong(1, value.getTermDetailsId());
        stmt.bindLong(2, value.getTermId());
        stmt.bindLong(3, value.getUserId());
        if (value.getTermDefinition() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTermDefinition());
        }
        if (value.getTermTranslation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTermTranslation());
        }
        if (value.getEgSentences() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEgSentences());
        }
        stmt.bindLong(7, value.getLexicalId());
        stmt.bindLong(8, value.getStatusID());
        final Long _tmp;
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        // The tenth placeholder repeats the id for the WHERE clause; an entity whose id is not in
        // the table changes nothing and raises no error.
        stmt.bindLong(10, value.getTermDetailsId());
      }
    };
    this.__updateAdapterOfTermEntity = new EntityDeletionOrUpdateAdapter<TermEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `terms` SET `term_id` = ?,`class_id` = ?,`term_user_id` = ?,`term_name` = ?,`pronunciation` = ?,`views` = ?,`status` = ?,`date_added` = ? WHERE `term_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermEntity value) {
        stmt.bindLong(1, value.getTermId());
        stmt.bindLong(2, value.getClassId());
        stmt.bindLong(3, value.getUserId());
        if (value.getTermName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTermName());
        }
        if (value.getPronunciation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPronunciation());
        }
        stmt.bindLong(6, value.getViews());
        stmt.bindLong(7, value.getStatusId());
        final Long _tmp;
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // As in the term_details update, the last placeholder repeats the key, so term_id is set
        // to the value it already has and the row key stays unchanged.
        stmt.bindLong(9, value.getTermId());
      }
    };
    this.__preparedStmtOfMarkChangeLogAsReceived = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag to 1 for one row; getUnreceivedChangeLogs returns only rows where the flag
        // is 0, so a marked row drops out of later fetches.
        String _query = "UPDATE changelog SET message_recieved=1 WHERE changelog_id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllChangelog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this clears every changelog row, received or not.
        String _query = "DELETE FROM changelog";
        return _query;
      }
    };
  }

  @Override
  public long insertChangelog(final ChangeLogEntity changelogEntity) {
    // setTransactionSuccessful is reached only if the insert returns; an exception skips it, and
    // endTransaction in the finally block then rolls the insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfChangeLogEntity.insertAndReturnId(changelogEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTermEntity(final TermEntity termEntity) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTermEntity.insertAndReturnId(termEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTermUserEntity(final TermUsersEntity term_userEntity) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTermUsersEntity.insertAndReturnId(term_userEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTermUserEntites(final List<TermUsersEntity> term_userEntity) {
    __db.beginTransaction();
    try {
      // The whole list goes through one transaction and is committed together; a user that
      // conflicts with an existing row is skipped by OR IGNORE rather than failing the rest.
      __insertionAdapterOfTermUsersEntity.insert(term_userEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTermDetails(final List<TermDetailsEntity> termDetailsEntities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTermDetailsEntity.insert(termDetailsEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteChangelog(final ChangeLogEntity... changelogEntity) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and adds up the changed-row counts;
      // deleting ids 3, 3 and 9 when only 3 exists returns 1, because the second delete of 3 finds
      // nothing.
      int _total = __deletionAdapterOfChangeLogEntity.handleMultiple(changelogEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTermDetails(final List<TermDetailsEntity> termdetailsEntity) {
    __db.beginTransaction();
    try {
      // The per-row update counts are discarded, so callers cannot tell whether any row matched.
      __updateAdapterOfTermDetailsEntity.handleMultiple(termdetailsEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTermEntity(final List<TermEntity> termEntity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTermEntity.handleMultiple(termEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markChangeLogAsReceived(final int changelogEntityId) {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it goes back to its holder even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkChangeLogAsReceived.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding overwrites whatever id a previous call left on the reused statement.
      _stmt.bindLong(_argIndex, changelogEntityId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkChangeLogAsReceived.release(_stmt);
    }
  }

  @Override
  public void deleteAllChangelog() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChangelog.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllChangelog.release(_stmt);
    }
  }

  @Override
  public int getLastInsertedDetailsId() {
    // The descending sort with LIMIT 1 yields the highest term_detail_id; an empty table yields 0,
    // which callers cannot tell apart from a stored id of 0.
    final String _sql = "SELECT term_detail_id FROM term_details ORDER BY term_detail_id DESC LIMIT 1;";
    // Zero arguments, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // moveToFirst is false when no row came back, which is the empty-table case.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChangelogPojo> getUnreceivedChangeLogs(int limit) {
    // Newest unreceived rows come first: with limit 5 and eight rows still at message_recieved =
    // 0, the five with the latest date_added are returned. In SQLite a negative LIMIT means no
    // limit.
    final String _sql = "SELECT changelog_id, changelog_category_id, json_data FROM changelog WHERE message_recieved =0 ORDER BY changelog.date_added DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the SELECT list loses one of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("changelog_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("changelog_category_id");
      final int _cursorIndexOfJsonData = _cursor.getColumnIndexOrThrow("json_data");
      // The list is presized from the row count. Only id, category and JSON text are filled; any
      // other ChangelogPojo fields keep what the no-argument constructor gives them.
      final List<ChangelogPojo> _result = new ArrayList<ChangelogPojo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangelogPojo _item;
        _item = new ChangelogPojo();
        final int _tmpId;
        // Ids are read as int, so the pojo holds 32-bit values even though inserts bind them as
        // long.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCategory_id;
        _tmpCategory_id = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategory_id(_tmpCategory_id);
        final String _tmpJsonData;
        // getString returns null for a NULL json_data, matching the bindNull path in the insertion
        // adapter.
        _tmpJsonData = _cursor.getString(_cursorIndexOfJsonData);
        _item.setJsonData(_tmpJsonData);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned in finally, so an exception while
      // reading still frees both.
      _cursor.close();
      _statement.release();
    }
  }
}
