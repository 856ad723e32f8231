/*
 * Stores and reads dictionary data in SQLite through Room. That data is locally written definition
 * drafts, queues of pending audio uploads and votes, vote tallies and cached user names, plus
 * lookups that pick a word of the day. Each insert, delete and update method runs one adapter or
 * shared statement built in the constructor, inside its own transaction, so an exception before
 * setTransactionSuccessful rolls the write back. Plain queries bind their arguments, copy cursor
 * columns into entity or pojo setters, and close the cursor and release the query in finally. The
 * three LiveData queries keep their bound query for their whole lifetime and rerun it whenever
 * Room reports a write to the table they watch.
 */
package com.beltato.database.dao.dictionary;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.beltato.database.converters.MainTypeConverter;
import com.beltato.database.entities.dictionary.DefinitionDraftEntity;
import com.beltato.database.entities.dictionary.TermDetailVotesEntity;
import com.beltato.database.entities.dictionary.TermUsersEntity;
import com.beltato.database.entities.dictionary.queues.TermAudioQueueEntity;
import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity;
import com.beltato.database.vo.dictionary.DefinitionIDPojo;
import com.beltato.database.vo.dictionary.WordOfTheDayPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CoreDictionaryDao_Impl implements CoreDictionaryDao {
  /**
   * Every statement here is built against this database. All writes open transactions on it and
   * all reads query through it, so its invalidation tracker sees the writes made by this class and
   * can refresh the LiveData queries below.
   */
  private final RoomDatabase __db;

  /**
   * Drafts are written with INSERT OR REPLACE, so a draft whose key already exists replaces the
   * stored row instead of failing. A null draft_id is bound as NULL rather than throwing on
   * unboxing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDefinitionDraftEntity;

  /**
   * Queued audio entries are also written with INSERT OR REPLACE. The audio id is boxed and may be
   * null.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTermAudioQueueEntity;

  /**
   * Queued votes have no id column of their own in the insert. Only user_id, term_details_id and
   * votes_type are written.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTermVoteQueueEntity;

  /**
   * Vote tallies use INSERT OR REPLACE as well, so storing counts under a key that already exists
   * overwrites the earlier counts rather than adding to them.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTermDetailVotesEntity;

  /**
   * Users are written with INSERT OR IGNORE, so inserting a key that is already stored keeps the
   * existing username instead of replacing it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTermUsersEntity;

  /**
   * Deletes drafts by draft_id alone. Every other field of the entity passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDefinitionDraftEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTermAudioQueueEntity;

  /**
   * Removes a queued vote by the user_id and term_details_id pair; votes_type plays no part in the
   * match.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTermVoteQueueEntity;

  /**
   * Rewrites every column of the draft found by its draft_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDefinitionDraftEntity;

  /**
   * Built once and shared. Callers must acquire it, bind both placeholders, execute and then
   * release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDefinitionDraftStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDefinitionDraft;

  /**
   * This single converter instance turns dates into stored Long values on writes and turns them
   * back on reads. Whenever the converted value is null, the column is bound as SQL NULL.
   */
  private final MainTypeConverter __mainTypeConverter = new MainTypeConverter();

  /**
   * All adapters and shared statements are created here and reused for the life of this object.
   * None of them runs any SQL until a DAO method calls it.
   */
  public CoreDictionaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDefinitionDraftEntity = new EntityInsertionAdapter<DefinitionDraftEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `term_definition_draft`(`draft_id`,`user_id`,`term_status_id`,`term_name`,`term_translation`,`term_definition`,`eg_sentences`,`server_term_id`,`server_term_details_id`,`date_added`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions 1 to 10 are bound in the same order as the column list in the query. Reordering
      // either side would write values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, DefinitionDraftEntity value) {
        if (value.getDraftId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getDraftId());
        }
        // User and status ids are primitives, so these two columns always receive a number and
        // never NULL.
        stmt.bindLong(2, value.getUserID());
        stmt.bindLong(3, value.getStatusID());
        if (value.getTermName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTermName());
        }
        if (value.getTermTranslation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTermTranslation());
        }
        if (value.getTermDefinition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTermDefinition());
        }
        if (value.getEgSentences() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEgSentences());
        }
        if (value.getServerTermId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getServerTermId());
        }
        if (value.getServerTermDetailsId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getServerTermDetailsId());
        }
        // The date is converted before it is bound. A null result is stored as NULL, so the row
        // still inserts.
        final Long _tmp;
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
      }
    };
    this.__insertionAdapterOfTermAudioQueueEntity = new EntityInsertionAdapter<TermAudioQueueEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `term_audio_queue`(`audio_id`,`term_id`,`user_id`,`file_path`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermAudioQueueEntity value) {
        if (value.getAudioId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getAudioId());
        }
        // Term and user ids are primitives here, so only audio_id and file_path can be written as
        // NULL.
        stmt.bindLong(2, value.getTermId());
        stmt.bindLong(3, value.getUserId());
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
      }
    };
    this.__insertionAdapterOfTermVoteQueueEntity = new EntityInsertionAdapter<TermVoteQueueEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `term_vote_queue`(`user_id`,`term_details_id`,`votes_type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermVoteQueueEntity value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getTermDetailsId());
        // The vote type is stored as text and becomes NULL when it is unset.
        if (value.getVoteType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVoteType());
        }
      }
    };
    this.__insertionAdapterOfTermDetailVotesEntity = new EntityInsertionAdapter<TermDetailVotesEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `term_detail_votes`(`term_details_id`,`user_id`,`votes_up`,`votes_down`,`date_added`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermDetailVotesEntity value) {
        // Ids and both counters are primitives; the date is the only column of this row that can
        // be NULL.
        stmt.bindLong(1, value.getTermDetailsId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getVotesUp());
        stmt.bindLong(4, value.getVotesDown());
        final Long _tmp;
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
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
    this.__deletionAdapterOfDefinitionDraftEntity = new EntityDeletionOrUpdateAdapter<DefinitionDraftEntity>(__db) {
      @Override
      public String createQuery() {
        // A null draft id binds NULL. Because `= NULL` never matches in SQL, deleting an unsaved
        // draft removes nothing.
        return "DELETE FROM `term_definition_draft` WHERE `draft_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DefinitionDraftEntity value) {
        if (value.getDraftId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getDraftId());
        }
      }
    };
    this.__deletionAdapterOfTermAudioQueueEntity = new EntityDeletionOrUpdateAdapter<TermAudioQueueEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `term_audio_queue` WHERE `audio_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermAudioQueueEntity value) {
        if (value.getAudioId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getAudioId());
        }
      }
    };
    this.__deletionAdapterOfTermVoteQueueEntity = new EntityDeletionOrUpdateAdapter<TermVoteQueueEntity>(__db) {
      @Override
      public String createQuery() {
        // Both keys must match, so only the exact user and detail pair of the passed entity is
        // removed.
        return "DELETE FROM `term_vote_queue` WHERE `user_id` = ? AND `term_details_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TermVoteQueueEntity value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getTermDetailsId());
      }
    };
    this.__updateAdapterOfDefinitionDraftEntity = new EntityDeletionOrUpdateAdapter<DefinitionDraftEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement on a constraint violation and undoes its changes. The
        // exception then skips setTransactionSuccessful in updateDefinitionDraft, so the whole
        // transaction rolls back.
        return "UPDATE OR ABORT `term_definition_draft` SET `draft_id` = ?,`user_id` = ?,`term_status_id` = ?,`term_name` = ?,`term_translation` = ?,`term_definition` = ?,`eg_sentences` = ?,`server_term_id` = ?,`server_term_details_id` = ?,`date_added` = ? WHERE `draft_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DefinitionDraftEntity value) {
        if (value.getDraftId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getDraftId());
        }
        stmt.bindLong(2, value.getUserID());
        stmt.bindLong(3, value.getStatusID());
        if (value.getTermName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTermName());
        }
        if (value.getTermTranslation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTermTranslation());
        }
        if (value.getTermDefinition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTermDefinition());
        }
        if (value.getEgSentences() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEgSentences());
        }
        if (value.getServerTermId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getServerTermId());
        }
        if (value.getServerTermDetailsId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getServerTermDetailsId());
        }
        final Long _tmp;
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        // Position 11 is the WHERE key. Binding the same draft id used in position 1 leaves the
        // key unchanged. A null id updates no row, since `= NULL` never matches.
        if (value.getDraftId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getDraftId());
        }
      }
    };
    this.__preparedStmtOfUpdateDefinitionDraftStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the new status and placeholder 2 the server detail id. Every draft
        // sharing that detail id is changed, not just one.
        final String _query = "UPDATE term_definition_draft SET term_status_id= ? WHERE server_term_details_id= ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDefinitionDraft = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the server detail id and placeholder 2 the user. This is the reverse of
        // the parameter order in deleteDefinitionDraft(int, int).
        final String _query = "DELETE FROM term_definition_draft WHERE server_term_details_id = ? AND user_id = ? ";
        return _query;
      }
    };
  }

  @Override
  public long insertDefinitionDraft(DefinitionDraftEntity definitionDraft) {
    // The insert runs inside one transaction. If the adapter throws, endTransaction in finally
    // rolls back, because setTransactionSuccessful was never reached.
    __db.beginTransaction();
    try {
      // The rowid SQLite reports for the written row is handed straight back to the caller.
      long _result = __insertionAdapterOfDefinitionDraftEntity.insertAndReturnId(definitionDraft);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTermAudioIntoQueue(TermAudioQueueEntity termAudioQueueEntity) {
    __db.beginTransaction();
    try {
      // Because of REPLACE, queueing an audio entry whose audio_id is already queued overwrites
      // that entry rather than adding a second one.
      long _result = __insertionAdapterOfTermAudioQueueEntity.insertAndReturnId(termAudioQueueEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTermVoteIntoQueue(TermVoteQueueEntity termVoteQueueEntity) {
    __db.beginTransaction();
    try {
      // If the user and detail pair is the table's key, queueing another vote for the same pair
      // replaces the earlier vote type.
      long _result = __insertionAdapterOfTermVoteQueueEntity.insertAndReturnId(termVoteQueueEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTermVote(TermDetailVotesEntity termVote) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTermDetailVotesEntity.insertAndReturnId(termVote);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTermUser(TermUsersEntity termUsersEntity) {
    __db.beginTransaction();
    try {
      // With OR IGNORE, a user who is already stored keeps the stored username, even if this
      // entity carries a different one.
      long _result = __insertionAdapterOfTermUsersEntity.insertAndReturnId(termUsersEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteDefinitionDraft(DefinitionDraftEntity... arg0) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per entity and sums the affected-row counts.
      _total +=__deletionAdapterOfDefinitionDraftEntity.handleMultiple(arg0);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteTermAudioFromQueue(TermAudioQueueEntity... arg0) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // An entry with a null audio id removes nothing and adds 0 to the total.
      _total +=__deletionAdapterOfTermAudioQueueEntity.handleMultiple(arg0);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteTermVoteFromQueue(TermVoteQueueEntity... arg0) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // An empty argument array returns 0 and still commits an empty transaction.
      _total +=__deletionAdapterOfTermVoteQueueEntity.handleMultiple(arg0);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDefinitionDraft(DefinitionDraftEntity definitionDraft) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDefinitionDraftEntity.handle(definitionDraft);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDefinitionDraftStatus(int statusId, int termDetailsId) {
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction. That way it is returned for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDefinitionDraftStatus.acquire();
    __db.beginTransaction();
    try {
      // Indexes follow the SQL, not the parameter names. For example,
      // updateDefinitionDraftStatus(4, 57) sets term_status_id to 4 on every draft whose
      // server_term_details_id is 57. That makes those drafts eligible for
      // getTermDefinitionDrafts. If no draft matches, nothing changes.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, statusId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, termDetailsId);
      // The count of changed rows from executeUpdateDelete is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDefinitionDraftStatus.release(_stmt);
    }
  }

  @Override
  public void deleteDefinitionDraft(int userID, int termDetailsId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDefinitionDraft.acquire();
    __db.beginTransaction();
    try {
      // The parameters arrive as (userID, termDetailsId), but the SQL names the detail id first.
      // So termDetailsId goes to placeholder 1 and userID to placeholder 2. For example,
      // deleteDefinitionDraft(12, 57) removes user 12's drafts whose server_term_details_id is 57.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, termDetailsId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userID);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDefinitionDraft.release(_stmt);
    }
  }

  /**
   * Returns null when no row matches termDetailsId together with the status and class filters.
   */
  @Override
  public WordOfTheDayPojo getWordOfTheDay(int termDetailsId) {
    // The inner joins drop the term if it has no matching terms row or if its author is missing
    // from term_users, so the author must already be stored there. The left join keeps terms
    // without audio, leaving filename and folder_path null. class_id != 2 also excludes rows whose
    // class_id is NULL, because comparing NULL is never true. LIMIT 1 keeps a single row when
    // several audio rows join.
    final String _sql = "SELECT term_details.term_id, term_detail_id, term_name, term_definition, term_translation, eg_sentences, term_details.user_id, username, term_details.date_added, filename, folder_path FROM terms INNER JOIN term_details ON term_details.term_id = terms.term_id INNER JOIN term_users ON term_users.user_id = term_details.user_id LEFT JOIN term_audio ON term_audio.term_id= term_details.term_id WHERE term_detail_id = ? AND (status=1 AND class_id != 2) LIMIT 1";
    // One bind slot is reserved. The query is released in finally, only after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, termDetailsId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // term_id, user_id and date_added each appear once in the select list, all taken from
      // term_details, so these lookups are unambiguous. getColumnIndexOrThrow throws if a column
      // is dropped from the SQL.
      final int _cursorIndexOfTermId = _cursor.getColumnIndexOrThrow("term_id");
      final int _cursorIndexOfTermDetailsId = _cursor.getColumnIndexOrThrow("term_detail_id");
      final int _cursorIndexOfTermName = _cursor.getColumnIndexOrThrow("term_name");
      final int _cursorIndexOfTermDefinition = _cursor.getColumnIndexOrThrow("term_definition");
      final int _cursorIndexOfTermTranslation = _cursor.getColumnIndexOrThrow("term_translation");
      final int _cursorIndexOfEgSentences = _cursor.getColumnIndexOrThrow("eg_sentences");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfDateAdded = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfFolderPath = _cursor.getColumnIndexOrThrow("folder_path");
      final WordOfTheDayPojo _result;
      // Only the first row is read. moveToFirst is false when nothing matched, which gives the
      // null result.
      if(_cursor.moveToFirst()) {
        _result = new WordOfTheDayPojo();
        final Integer _tmpTermId;
        // Integer columns are checked with isNull so that NULL stays null instead of being read as
        // 0. String columns go straight through getString.
        if (_cursor.isNull(_cursorIndexOfTermId)) {
          _tmpTermId = null;
        } else {
          _tmpTermId = _cursor.getInt(_cursorIndexOfTermId);
        }
        _result.setTermId(_tmpTermId);
        final Integer _tmpTermDetailsId;
        if (_cursor.isNull(_cursorIndexOfTermDetailsId)) {
          _tmpTermDetailsId = null;
        } else {
          _tmpTermDetailsId = _cursor.getInt(_cursorIndexOfTermDetailsId);
        }
        _result.setTermDetailsId(_tmpTermDetailsId);
        final String _tmpTermName;
        _tmpTermName = _cursor.getString(_cursorIndexOfTermName);
        _result.setTermName(_tmpTermName);
        final String _tmpTermDefinition;
        _tmpTermDefinition = _cursor.getString(_cursorIndexOfTermDefinition);
        _result.setTermDefinition(_tmpTermDefinition);
        final String _tmpTermTranslation;
        _tmpTermTranslation = _cursor.getString(_cursorIndexOfTermTranslation);
        _result.setTermTranslation(_tmpTermTranslation);
        final String _tmpEgSentences;
        _tmpEgSentences = _cursor.getString(_cursorIndexOfEgSentences);
        _result.setEgSentences(_tmpEgSentences);
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _result.setUsername(_tmpUsername);
        // The date is read as a Long, kept null when the column is NULL, and then converted back
        // to the pojo's date type.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateAdded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateAdded);
        }
        _result.setDate_added(__mainTypeConverter.fromTimestamp(_tmp));
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _result.setFileName(_tmpFileName);
        final String _tmpFolderPath;
        _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
        _result.setFolderPath(_tmpFolderPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DefinitionIDPojo generateLocalWordOfTheDay() {
    // Picks one detail row at random using SQLite's random() ordering, so repeated calls can
    // return different terms. The row must have status_id 1, at least 10000 views and a class_id
    // other than 2. The method returns null when no row qualifies.
    final String _sql = "SELECT term_details.term_id, term_detail_id FROM term_details INNER JOIN terms ON terms.term_id = term_details.term_id WHERE term_details.status_id = 1 AND views >= 10000 AND class_id != 2 ORDER BY random() LIMIT 1";
    // Zero bind slots, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTermId = _cursor.getColumnIndexOrThrow("term_id");
      final int _cursorIndexOfTermDetailsId = _cursor.getColumnIndexOrThrow("term_detail_id");
      final DefinitionIDPojo _result;
      if(_cursor.moveToFirst()) {
        _result = new DefinitionIDPojo();
        final Integer _tmpTermId;
        if (_cursor.isNull(_cursorIndexOfTermId)) {
          _tmpTermId = null;
        } else {
          _tmpTermId = _cursor.getInt(_cursorIndexOfTermId);
        }
        _result.setTermId(_tmpTermId);
        final Integer _tmpTermDetailsId;
        if (_cursor.isNull(_cursorIndexOfTermDetailsId)) {
          _tmpTermDetailsId = null;
        } else {
          _tmpTermDetailsId = _cursor.getInt(_cursorIndexOfTermDetailsId);
        }
        _result.setTermDetailsId(_tmpTermDetailsId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DefinitionDraftEntity> getTermDefinitionDrafts() {
    // Reads at most 10 drafts whose term_status_id is 4. With no ORDER BY, SQLite decides which
    // ten come back when more exist. A draft stops appearing once its status is changed or it is
    // deleted.
    final String _sql = "SELECT * FROM term_definition_draft WHERE term_status_id = 4 LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDraftId = _cursor.getColumnIndexOrThrow("draft_id");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfStatusID = _cursor.getColumnIndexOrThrow("term_status_id");
      final int _cursorIndexOfTermName = _cursor.getColumnIndexOrThrow("term_name");
      final int _cursorIndexOfTermTranslation = _cursor.getColumnIndexOrThrow("term_translation");
      final int _cursorIndexOfTermDefinition = _cursor.getColumnIndexOrThrow("term_definition");
      final int _cursorIndexOfEgSentences = _cursor.getColumnIndexOrThrow("eg_sentences");
      final int _cursorIndexOfServerTermId = _cursor.getColumnIndexOrThrow("server_term_id");
      final int _cursorIndexOfServerTermDetailsId = _cursor.getColumnIndexOrThrow("server_term_details_id");
      final int _cursorIndexOfDateAdded = _cursor.getColumnIndexOrThrow("date_added");
      // The list is sized from the cursor count, at most 10. An empty result gives an empty list,
      // never null.
      final List<DefinitionDraftEntity> _result = new ArrayList<DefinitionDraftEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DefinitionDraftEntity _item;
        _item = new DefinitionDraftEntity();
        final Integer _tmpDraftId;
        if (_cursor.isNull(_cursorIndexOfDraftId)) {
          _tmpDraftId = null;
        } else {
          _tmpDraftId = _cursor.getInt(_cursorIndexOfDraftId);
        }
        _item.setDraftId(_tmpDraftId);
        // user_id and term_status_id go into primitive fields, so a NULL in either column would be
        // read as 0 by getInt.
        final int _tmpUserID;
        _tmpUserID = _cursor.getInt(_cursorIndexOfUserID);
        _item.setUserID(_tmpUserID);
        final int _tmpStatusID;
        _tmpStatusID = _cursor.getInt(_cursorIndexOfStatusID);
        _item.setStatusID(_tmpStatusID);
        final String _tmpTermName;
        _tmpTermName = _cursor.getString(_cursorIndexOfTermName);
        _item.setTermName(_tmpTermName);
        final String _tmpTermTranslation;
        _tmpTermTranslation = _cursor.getString(_cursorIndexOfTermTranslation);
        _item.setTermTranslation(_tmpTermTranslation);
        final String _tmpTermDefinition;
        _tmpTermDefinition = _cursor.getString(_cursorIndexOfTermDefinition);
        _item.setTermDefinition(_tmpTermDefinition);
        final String _tmpEgSentences;
        _tmpEgSentences = _cursor.getString(_cursorIndexOfEgSentences);
        _item.setEgSentences(_tmpEgSentences);
        final Integer _tmpServerTermId;
        if (_cursor.isNull(_cursorIndexOfServerTermId)) {
          _tmpServerTermId = null;
        } else {
          _tmpServerTermId = _cursor.getInt(_cursorIndexOfServerTermId);
        }
        _item.setServerTermId(_tmpServerTermId);
        final Integer _tmpServerTermDetailsId;
        if (_cursor.isNull(_cursorIndexOfServerTermDetailsId)) {
          _tmpServerTermDetailsId = null;
        } else {
          _tmpServerTermDetailsId = _cursor.getInt(_cursorIndexOfServerTermDetailsId);
        }
        _item.setServerTermDetailsId(_tmpServerTermDetailsId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateAdded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateAdded);
        }
        _item.setDate_added(__mainTypeConverter.fromTimestamp(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<String> getTermName(int termId) {
    // The query is bound once here and reused by every recomputation, so termId is fixed for the
    // life of this LiveData.
    final String _sql = "SELECT term_name FROM terms WHERE term_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, termId);
    // compute runs on a background executor when the LiveData first becomes active and again after
    // each invalidation. It yields null when no term has this id.
    return new ComputableLiveData<String>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected String compute() {
        // The observer is created and registered only on the first compute; later runs reuse it.
        // Room holds it weakly, so it stays registered only while this object keeps it in
        // _observer.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("terms") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to terms marks the value stale, which triggers another compute that runs
              // the query again.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query outlives every single compute, so it is released only when this object is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public String getTermNameById(int termId) {
    // The same lookup without observation. It runs on the calling thread, returns null when the
    // term is missing and releases the query straight away.
    final String _sql = "SELECT term_name FROM terms WHERE term_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, termId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<String> getUsername(int userId) {
    // Watches term_users, so insertTermUser for a new user refreshes observers. It cannot change
    // an existing username, because that insert uses OR IGNORE.
    final String _sql = "SELECT username FROM term_users WHERE user_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new ComputableLiveData<String>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected String compute() {
        if (_observer == null) {
          // A write to any row of term_users invalidates this value, not only a write to the
          // requested user.
          _observer = new InvalidationTracker.Observer("term_users") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only at finalization, for the same reason as in getTermName.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<TermAudioQueueEntity> getTermAudioPendingUploads() {
    // Returns at most five queued audio entries per call, in no fixed order. Rows stay queued
    // until deleteTermAudioFromQueue removes them, so the same rows can come back on the next
    // call.
    final String _sql = "SELECT * FROM term_audio_queue LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAudioId = _cursor.getColumnIndexOrThrow("audio_id");
      final int _cursorIndexOfTermId = _cursor.getColumnIndexOrThrow("term_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      // An empty queue gives an empty list rather than null.
      final List<TermAudioQueueEntity> _result = new ArrayList<TermAudioQueueEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TermAudioQueueEntity _item;
        _item = new TermAudioQueueEntity();
        final Integer _tmpAudioId;
        if (_cursor.isNull(_cursorIndexOfAudioId)) {
          _tmpAudioId = null;
        } else {
          _tmpAudioId = _cursor.getInt(_cursorIndexOfAudioId);
        }
        _item.setAudioId(_tmpAudioId);
        // term_id and user_id are read as primitives, so a NULL in either column becomes 0.
        final int _tmpTermId;
        _tmpTermId = _cursor.getInt(_cursorIndexOfTermId);
        _item.setTermId(_tmpTermId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<TermVoteQueueEntity>> getTermVotesFromQueue() {
    // Observes at most 25 queued votes. Because it watches term_vote_queue, the inserts and
    // deletes made by this class's vote-queue methods cause a new list to be computed and emitted.
    final String _sql = "SELECT * FROM term_vote_queue LIMIT 25";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TermVoteQueueEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TermVoteQueueEntity> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("term_vote_queue") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfTermDetailsId = _cursor.getColumnIndexOrThrow("term_details_id");
          final int _cursorIndexOfVoteType = _cursor.getColumnIndexOrThrow("votes_type");
          // A fresh list is built on each recomputation, so observers receive a new object after
          // every change.
          final List<TermVoteQueueEntity> _result = new ArrayList<TermVoteQueueEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TermVoteQueueEntity _item;
            _item = new TermVoteQueueEntity();
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpTermDetailsId;
            _tmpTermDetailsId = _cursor.getInt(_cursorIndexOfTermDetailsId);
            _item.setTermDetailsId(_tmpTermDetailsId);
            final String _tmpVoteType;
            // The vote type is passed through as the stored string, or null when the column is
            // NULL.
            _tmpVoteType = _cursor.getString(_cursorIndexOfVoteType);
            _item.setVoteType(_tmpVoteType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query stays bound for every recomputation and is released only when this object is
        // finalized.
        _statement.release();
      }
    }.getLiveData();
  }
}
