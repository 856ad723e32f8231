/*
 * Stores and reads the signed-in user's local data in SQLite through Room: search history, the
 * user row, notifications, points, badges, and views of definitions the user drafted, got approved
 * or voted up. Writes go through insertion adapters or shared statements prepared in the
 * constructor, and each write runs inside a transaction that is rolled back if a step throws.
 * Reads come in three shapes: LiveData that re-queries when a watched table changes, paged
 * factories that load LIMIT/OFFSET windows and are invalidated by table changes, and one plain
 * list read on the calling thread. Writes here feed the readers here, so marking notifications
 * read or inserting points refreshes the matching LiveData.
 */
package com.beltato.database.dao.user;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.beltato.database.converters.MainTypeConverter;
import com.beltato.database.entities.user.NotificationEntity;
import com.beltato.database.entities.user.SearchHistoryEntity;
import com.beltato.database.entities.user.UserBadgeEntity;
import com.beltato.database.entities.user.UserEntity;
import com.beltato.database.entities.user.UserPointsEntity;
import com.beltato.database.vo.dictionary.DefinitionDetailsMiniPojo;
import com.beltato.database.vo.dictionary.TermNamePojo;
import com.beltato.database.vo.system.NotificationsPojo;
import com.beltato.database.vo.user.DefinitionDraftPojo;
import com.beltato.database.vo.user.UserBadgePojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements UserDao over Room. Each LiveData query re-runs when a table named in its Observer
 * changes, and each paged query re-runs when a table named in its LimitOffsetDataSource changes.
 */
@SuppressWarnings("unchecked")
public class UserDao_Impl implements UserDao {
  /**
   * The database that owns every statement, query and invalidation tracker used in this class; all
   * reads and writes go through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every search-history insert; it holds the INSERT OR REPLACE text and
   * binds one entity per execution.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSearchHistoryEntity;

  /**
   * One converter shared by every adapter and row reader, turning Date values into Long timestamps
   * and JSONObject values into String on write, and back again on read.
   */
  private final MainTypeConverter __mainTypeConverter = new MainTypeConverter();

  /**
   * Reused for each user write; a user row whose key already exists is replaced as a whole.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserEntity;

  /**
   * Shared by the single and bulk notification inserts; the same compiled statement is rebound for
   * each entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNotificationEntity;

  /**
   * Reused for points writes; a clash on the table's key overwrites the stored total.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserPointsEntity;

  /**
   * Shared by the single and list badge inserts.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserBadgeEntity;

  /**
   * Reusable compiled DELETE; callers acquire it before use and release it afterwards so the next
   * call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearEntireSearchHistory;

  /**
   * Reusable compiled UPDATE whose single placeholder is the user id.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkNotificationsAsRead;

  /**
   * Only SQL text and binders are prepared here; nothing touches the database until a method runs.
   * The adapters capture __mainTypeConverter, which is safe because field initialisers run before
   * the constructor body.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE means a row that clashes with an existing key is deleted and rewritten instead of
    // failing, so searching the same term again can store a fresh date_added.
    this.__insertionAdapterOfSearchHistoryEntity = new EntityInsertionAdapter<SearchHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `term_search_history`(`term_id`,`user_id`,`date_added`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryEntity value) {
        // Term and user ids come from primitives, so they are always bound as numbers and never as
        // NULL.
        stmt.bindLong(1, value.getTermId());
        stmt.bindLong(2, value.getUserId());
        final Long _tmp;
        // A null date converts to null and is stored as NULL rather than raising.
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    // Replacing on conflict means tokens, email and login date are overwritten together when the
    // same user is written again.
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_user`(`user_id`,`username`,`email`,`refresh_token`,`access_token`,`date_added`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Each column is nullable from Java, so every value is checked and bound as NULL when
        // absent, because Android's bindString and bindLong cannot take null.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getRefresh_token() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRefresh_token());
        }
        if (value.getAccess_token() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccess_token());
        }
        final Long _tmp;
        // The login date is written to the date_added column; getUser and getAllUsers read that
        // same column back into date_logged_in.
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_logged_in());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
      }
    };
    // Notifications carry a type id, owner, JSON payload, read flag and date.
    this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
      @Override
      public String createQuery() {
        // The key is a primitive int, so nullif turns an unset id of 0 into NULL and SQLite
        // assigns the next row id.
        return "INSERT OR REPLACE INTO `notifications`(`notification_id`,`notification_type_id`,`user_id`,`json_data`,`read_status`,`date_added`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
        // An id of 0 reaches nullif and becomes NULL, so a new notification gets a fresh row id,
        // while a non-zero id replaces the row with that id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNotification_type_id());
        stmt.bindLong(3, value.getUser_id());
        final String _tmp;
        // The payload is stored as text; a null result from the converter is written as NULL.
        _tmp = __mainTypeConverter.fromJsonObject(value.getJson_data());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // Bound as given; markNotificationsAsRead later sets it to 1, and the unread count only
        // counts rows where it is 0.
        stmt.bindLong(5, value.getRead_status());
        final Long _tmp_1;
        _tmp_1 = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
      }
    };
    // A later insert with the same key overwrites total_points, and the write to user_points makes
    // getUserPoints recompute.
    this.__insertionAdapterOfUserPointsEntity = new EntityInsertionAdapter<UserPointsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_points`(`user_id`,`total_points`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPointsEntity value) {
        // Both values are boxed, so each is checked and bound as NULL when missing.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
        if (value.getTotalPoints() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTotalPoints());
        }
      }
    };
    // Badge rows record which badge a user holds, its status and when it was added.
    this.__insertionAdapterOfUserBadgeEntity = new EntityInsertionAdapter<UserBadgeEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_badges`(`badge_id`,`user_id`,`status`,`date_added`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBadgeEntity value) {
        // Badge, user and status ids are primitives and always bound as numbers.
        stmt.bindLong(1, value.getBadgeId());
        stmt.bindLong(2, value.getUserID());
        stmt.bindLong(3, value.getStatusId());
        final Long _tmp;
        _tmp = __mainTypeConverter.datetoTimestamp(value.getDate_added());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    // No WHERE clause, so this removes every search-history row for all users, not just one.
    this.__preparedStmtOfClearEntireSearchHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM term_search_history";
        return _query;
      }
    };
    // Sets read_status to 1 on every notification of one user, read or not.
    this.__preparedStmtOfMarkNotificationsAsRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE notifications  SET read_status =1 WHERE user_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite assigns to the written row; endTransaction in finally rolls the
   * insert back if insertAndReturnId throws before setTransactionSuccessful.
   */
  @Override
  public long insertSearchHistory(SearchHistoryEntity history) {
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the entity and executes the insert in one step.
      long _result = __insertionAdapterOfSearchHistoryEntity.insertAndReturnId(history);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same pattern as the search insert: one transaction, the new row id as the result.
   */
  @Override
  public long insertUser(UserEntity user) {
    __db.beginTransaction();
    try {
      // A replaced row is deleted and reinserted, so the id returned is that of the new row.
      long _result = __insertionAdapterOfUserEntity.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Unlike the search, user and points inserts, this returns no row id.
   */
  @Override
  public void insertUserNotification(NotificationEntity notificationEntity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationEntity.insert(notificationEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written in one transaction, so either every row is stored or, if one throws,
   * none are; an empty list commits with no change.
   */
  @Override
  public void insertUserNotifications(List<NotificationEntity> notificationEntities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationEntity.insert(notificationEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id of the written points row.
   */
  @Override
  public long insertUserPoints(UserPointsEntity user) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserPointsEntity.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All badges in the list are committed together or not at all.
   */
  @Override
  public void insertUserBadges(List<UserBadgeEntity> badge) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserBadgeEntity.insert(badge);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-badge form that also returns the new row id.
   */
  @Override
  public long insertUserBadge(UserBadgeEntity badge) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserBadgeEntity.insertAndReturnId(badge);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * acquire hands out the shared compiled statement; release in finally returns it even when the
   * delete throws, since an unreleased one would leave later calls compiling a new statement each
   * time.
   */
  @Override
  public void clearEntireSearchHistory() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEntireSearchHistory.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete runs the DELETE; its affected-row count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearEntireSearchHistory.release(_stmt);
    }
  }

  /**
   * The user id is rebound on each call to the shared UPDATE. After commit, the change to
   * notifications makes getTotalUnreadNotifications recompute, so a count of "4" becomes "0".
   */
  @Override
  public void markNotificationsAsRead(int userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkNotificationsAsRead.acquire();
    __db.beginTransaction();
    try {
      // Index 1 matches the only placeholder in the UPDATE.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkNotificationsAsRead.release(_stmt);
    }
  }

  /**
   * The query is bound once here and shared by every data source the factory creates. After a
   * change to term_search_history or terms, the current source is invalidated and the pager calls
   * create() again, which re-runs the same bound query.
   */
  @Override
  public android.arch.paging.DataSource.Factory<Integer, TermNamePojo> getRecentSearches(
      int userId) {
    // The inner join drops history rows whose term is absent from terms; newest searches come
    // first.
    final String _sql = "SELECT terms.term_id, term_name FROM term_search_history INNER JOIN terms ON terms.term_id = term_search_history.term_id WHERE term_search_history.user_id = ?  ORDER BY term_search_history.date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new DataSource.Factory<Integer, TermNamePojo>() {
      @Override
      public LimitOffsetDataSource<TermNamePojo> create() {
        // false means the count and page loads are not run inside one transaction; the named
        // tables are those whose changes invalidate this source. Each page wraps the query with
        // LIMIT and OFFSET, so page size 20 on the second page gives LIMIT 20 OFFSET 20.
        return new LimitOffsetDataSource<TermNamePojo>(__db, _statement, false, "term_search_history","terms") {
          @Override
          protected List<TermNamePojo> convertRows(Cursor cursor) {
            // Indexes are looked up by name once per page; getColumnIndexOrThrow throws if the
            // query stops returning that column.
            final int _cursorIndexOfTermId = cursor.getColumnIndexOrThrow("term_id");
            final int _cursorIndexOfTermName = cursor.getColumnIndexOrThrow("term_name");
            // Sized to the page's row count so the list does not grow while filling.
            final List<TermNamePojo> _result = new ArrayList<TermNamePojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TermNamePojo _item;
              _item = new TermNamePojo();
              final int _tmpTermId;
              _tmpTermId = cursor.getInt(_cursorIndexOfTermId);
              _item.setTermId(_tmpTermId);
              final String _tmpTermName;
              _tmpTermName = cursor.getString(_cursorIndexOfTermName);
              _item.setTermName(_tmpTermName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Non-paged form: limit is the second argument, so a limit of 5 yields the five most recent
   * searches, or fewer if the user has fewer.
   */
  @Override
  public LiveData<List<TermNamePojo>> getRecentSearches(int userId, int limit) {
    final String _sql = "SELECT terms.term_id, term_name FROM term_search_history INNER JOIN terms ON terms.term_id = term_search_history.term_id WHERE term_search_history.user_id = ?  ORDER BY term_search_history.date_added DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    // compute runs on a background executor when the LiveData becomes active and after each
    // invalidate; the bound statement is re-executed each time.
    return new ComputableLiveData<List<TermNamePojo>>() {
      private Observer _observer;

      @Override
      protected List<TermNamePojo> compute() {
        // The observer is registered lazily on first compute, so no tracker work happens until
        // something observes the LiveData.
        if (_observer == null) {
          // Both joined tables are watched, since a changed term name alters the output as much as
          // a new history row does.
          _observer = new Observer("term_search_history","terms") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate marks the value stale and schedules compute again while the LiveData is
              // active.
              invalidate();
            }
          };
          // The tracker holds the observer weakly, so the _observer field is what keeps it alive
          // for as long as this LiveData object lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Re-executes the same bound statement; the cursor is closed in finally even when reading
        // a column throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTermId = _cursor.getColumnIndexOrThrow("term_id");
          final int _cursorIndexOfTermName = _cursor.getColumnIndexOrThrow("term_name");
          final List<TermNamePojo> _result = new ArrayList<TermNamePojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TermNamePojo _item;
            _item = new TermNamePojo();
            final int _tmpTermId;
            _tmpTermId = _cursor.getInt(_cursorIndexOfTermId);
            _item.setTermId(_tmpTermId);
            final String _tmpTermName;
            _tmpTermName = _cursor.getString(_cursorIndexOfTermName);
            _item.setTermName(_tmpTermName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query returns to Room's pool only when this object is garbage collected, because
      // every later compute still needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Notifications joined with their type details, newest first; the inner join leaves out a
   * notification whose type row is missing.
   */
  @Override
  public android.arch.paging.DataSource.Factory<Integer, NotificationsPojo> getUserNotifications(
      int userId) {
    final String _sql = "SELECT notification_id, notifications.notification_type_id, type_name, type_description, icon_path, json_data, date_added FROM notifications INNER JOIN notification_type ON notification_type.notification_type_id=notifications.notification_type_id WHERE user_id= ? ORDER BY date_added DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new DataSource.Factory<Integer, NotificationsPojo>() {
      @Override
      public LimitOffsetDataSource<NotificationsPojo> create() {
        // Invalidated by writes to either table, including both notification inserts and
        // markNotificationsAsRead.
        return new LimitOffsetDataSource<NotificationsPojo>(__db, _statement, false, "notifications","notification_type") {
          @Override
          protected List<NotificationsPojo> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("notification_id");
            final int _cursorIndexOfNotificationTypeId = cursor.getColumnIndexOrThrow("notification_type_id");
            final int _cursorIndexOfTypeName = cursor.getColumnIndexOrThrow("type_name");
            final int _cursorIndexOfTypeDescription = cursor.getColumnIndexOrThrow("type_description");
            final int _cursorIndexOfIconPath = cursor.getColumnIndexOrThrow("icon_path");
            final int _cursorIndexOfJsonData = cursor.getColumnIndexOrThrow("json_data");
            final int _cursorIndexOfDateAdded = cursor.getColumnIndexOrThrow("date_added");
            final List<NotificationsPojo> _result = new ArrayList<NotificationsPojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final NotificationsPojo _item;
              _item = new NotificationsPojo();
              final int _tmpId;
              _tmpId = cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpNotification_type_id;
              _tmpNotification_type_id = cursor.getInt(_cursorIndexOfNotificationTypeId);
              _item.setNotification_type_id(_tmpNotification_type_id);
              final String _tmpTypeName;
              _tmpTypeName = cursor.getString(_cursorIndexOfTypeName);
              _item.setTypeName(_tmpTypeName);
              final String _tmpTypeDescription;
              _tmpTypeDescription = cursor.getString(_cursorIndexOfTypeDescription);
              _item.setTypeDescription(_tmpTypeDescription);
              final String _tmpIconPath;
              _tmpIconPath = cursor.getString(_cursorIndexOfIconPath);
              _item.setIconPath(_tmpIconPath);
              final JSONObject _tmpJson_data;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfJsonData);
              // The stored JSON text is turned back into a JSONObject for each row.
              _tmpJson_data = __mainTypeConverter.stringToJsonObject(_tmp);
              _item.setJson_data(_tmpJson_data);
              final Date _tmpDate_added;
              final Long _tmp_1;
              // A NULL date is passed on as null instead of being read as 0 by getLong.
              if (cursor.isNull(_cursorIndexOfDateAdded)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfDateAdded);
              }
              // The converter turns the Long back into a Date.
              _tmpDate_added = __mainTypeConverter.fromTimestamp(_tmp_1);
              _item.setDate_added(_tmpDate_added);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Emits the unread count as text, so three rows with read_status 0 give "3"; each write to
   * notifications triggers a recount.
   */
  @Override
  public LiveData<String> getTotalUnreadNotifications(int userId) {
    final String _sql = "SELECT COUNT(*) FROM  notifications WHERE user_id = ? AND read_status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new ComputableLiveData<String>() {
      private Observer _observer;

      @Override
      protected String compute() {
        if (_observer == null) {
          // Only notifications is watched, since the count reads no other table.
          _observer = new Observer("notifications") {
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
          // COUNT(*) always returns one row, so the null branch is only a guard.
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
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Emits the user row, or null when no row has that id; it recomputes after any write to
   * app_user, even one for another user.
   */
  @Override
  public LiveData<UserEntity> getUser(int userId) {
    final String _sql = "SELECT * FROM app_user WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new ComputableLiveData<UserEntity>() {
      private Observer _observer;

      @Override
      protected UserEntity compute() {
        if (_observer == null) {
          _observer = new Observer("app_user") {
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
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refresh_token");
          final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
          // The date_added column fills date_logged_in, matching how the user adapter writes it.
          final int _cursorIndexOfDateLoggedIn = _cursor.getColumnIndexOrThrow("date_added");
          final UserEntity _result;
          if(_cursor.moveToFirst()) {
            _result = new UserEntity();
            final Integer _tmpUserId;
            // user_id is read as a nullable Integer so a NULL key stays null instead of becoming
            // 0.
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            _result.setUserId(_tmpUserId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            _result.setUsername(_tmpUsername);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _result.setEmail(_tmpEmail);
            final String _tmpRefresh_token;
            _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
            _result.setRefresh_token(_tmpRefresh_token);
            final String _tmpAccess_token;
            _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
            _result.setAccess_token(_tmpAccess_token);
            final Date _tmpDate_logged_in;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDateLoggedIn)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateLoggedIn);
            }
            _tmpDate_logged_in = __mainTypeConverter.fromTimestamp(_tmp);
            _result.setDate_logged_in(_tmpDate_logged_in);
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
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs on the caller's thread with no observer, so the list is a snapshot that does not follow
   * later writes.
   */
  @Override
  public List<UserEntity> getAllUsers() {
    final String _sql = "SELECT * FROM app_user";
    // Zero arguments, as the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refresh_token");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
      final int _cursorIndexOfDateLoggedIn = _cursor.getColumnIndexOrThrow("date_added");
      // An empty table yields an empty list, not null.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        _item = new UserEntity();
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpRefresh_token;
        _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
        _item.setRefresh_token(_tmpRefresh_token);
        final String _tmpAccess_token;
        _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
        _item.setAccess_token(_tmpAccess_token);
        final Date _tmpDate_logged_in;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateLoggedIn)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateLoggedIn);
        }
        _tmpDate_logged_in = __mainTypeConverter.fromTimestamp(_tmp);
        _item.setDate_logged_in(_tmpDate_logged_in);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool on success and on failure alike.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits null when the user has no points row or the total is NULL, otherwise the stored total.
   */
  @Override
  public LiveData<Integer> getUserPoints(int userId) {
    final String _sql = "SELECT total_points FROM user_points WHERE user_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new ComputableLiveData<Integer>() {
      private Observer _observer;

      @Override
      protected Integer compute() {
        if (_observer == null) {
          _observer = new Observer("user_points") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            // isNull is checked first because getInt would give 0 for NULL, hiding the difference
            // between no points and zero points.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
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
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Name, description and icon of each badge the user holds; the join drops badges without a
   * matching type row.
   */
  @Override
  public android.arch.paging.DataSource.Factory<Integer, UserBadgePojo> getUserBadges(
      int userId) {
    final String _sql = "SELECT badge_name, badge_description, badge_icon FROM user_badges INNER JOIN user_badge_types ON user_badge_types.badge_id=user_badges.badge_id WHERE user_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new DataSource.Factory<Integer, UserBadgePojo>() {
      @Override
      public LimitOffsetDataSource<UserBadgePojo> create() {
        // Changes to either badge table invalidate the source and reload the pages.
        return new LimitOffsetDataSource<UserBadgePojo>(__db, _statement, false, "user_badges","user_badge_types") {
          @Override
          protected List<UserBadgePojo> convertRows(Cursor cursor) {
            final int _cursorIndexOfBadgeName = cursor.getColumnIndexOrThrow("badge_name");
            // The badge_description column fills the description field.
            final int _cursorIndexOfDescription = cursor.getColumnIndexOrThrow("badge_description");
            final int _cursorIndexOfBadgeIcon = cursor.getColumnIndexOrThrow("badge_icon");
            final List<UserBadgePojo> _result = new ArrayList<UserBadgePojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final UserBadgePojo _item;
              _item = new UserBadgePojo();
              final String _tmpBadgeName;
              _tmpBadgeName = cursor.getString(_cursorIndexOfBadgeName);
              _item.setBadgeName(_tmpBadgeName);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpBadgeIcon;
              _tmpBadgeIcon = cursor.getString(_cursorIndexOfBadgeIcon);
              _item.setBadgeIcon(_tmpBadgeIcon);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Icons only, at most five rows, recomputed on changes to either badge table.
   */
  @Override
  public LiveData<List<String>> getUserBadgesSnapshot(int userId) {
    final String _sql = "SELECT badge_icon FROM user_badges INNER JOIN user_badge_types ON user_badge_types.badge_id=user_badges.badge_id WHERE user_id= ? LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new ComputableLiveData<List<String>>() {
      private Observer _observer;

      @Override
      protected List<String> compute() {
        if (_observer == null) {
          _observer = new Observer("user_badges","user_badge_types") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Each row contributes its icon string; a NULL icon is added as null.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * The user's drafts with their status name, newest first; only drafts whose status id matches a
   * term_status row appear.
   */
  @Override
  public android.arch.paging.DataSource.Factory<Integer, DefinitionDraftPojo> getUserSubmittedDefinitions(
      int userId) {
    final String _sql = "SELECT draft_id, term_name, status_name, term_definition_draft.term_status_id, date_added FROM term_definition_draft INNER JOIN term_status ON term_status.status_id=term_definition_draft.term_status_id WHERE user_id= ? ORDER BY date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new DataSource.Factory<Integer, DefinitionDraftPojo>() {
      @Override
      public LimitOffsetDataSource<DefinitionDraftPojo> create() {
        // Watches the two tables the query reads, so a status change reloads the list.
        return new LimitOffsetDataSource<DefinitionDraftPojo>(__db, _statement, false, "term_definition_draft","term_status") {
          @Override
          protected List<DefinitionDraftPojo> convertRows(Cursor cursor) {
            final int _cursorIndexOfDraftId = cursor.getColumnIndexOrThrow("draft_id");
            final int _cursorIndexOfTermName = cursor.getColumnIndexOrThrow("term_name");
            final int _cursorIndexOfStatusName = cursor.getColumnIndexOrThrow("status_name");
            final int _cursorIndexOfStatusID = cursor.getColumnIndexOrThrow("term_status_id");
            final int _cursorIndexOfDateAdded = cursor.getColumnIndexOrThrow("date_added");
            final List<DefinitionDraftPojo> _result = new ArrayList<DefinitionDraftPojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DefinitionDraftPojo _item;
              _item = new DefinitionDraftPojo();
              final Integer _tmpDraftId;
              // draft_id is kept nullable, so a NULL id is passed on as null.
              if (cursor.isNull(_cursorIndexOfDraftId)) {
                _tmpDraftId = null;
              } else {
                _tmpDraftId = cursor.getInt(_cursorIndexOfDraftId);
              }
              _item.setDraftId(_tmpDraftId);
              final String _tmpTermName;
              _tmpTermName = cursor.getString(_cursorIndexOfTermName);
              _item.setTermName(_tmpTermName);
              final String _tmpStatusName;
              _tmpStatusName = cursor.getString(_cursorIndexOfStatusName);
              _item.setStatusName(_tmpStatusName);
              final int _tmpStatusID;
              _tmpStatusID = cursor.getInt(_cursorIndexOfStatusID);
              _item.setStatusID(_tmpStatusID);
              final Date _tmpDate_added;
              final Long _tmp;
              if (cursor.isNull(_cursorIndexOfDateAdded)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfDateAdded);
              }
              _tmpDate_added = __mainTypeConverter.fromTimestamp(_tmp);
              _item.setDate_added(_tmpDate_added);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Only detail rows with status_id 1 are returned, newest first, and the two tables the query
   * reads are watched.
   */
  @Override
  public android.arch.paging.DataSource.Factory<Integer, DefinitionDetailsMiniPojo> getUserApprovedDefinition(
      int userId) {
    final String _sql = "SELECT term_details.term_id, term_name, term_details.date_added FROM term_details INNER JOIN terms ON term_details.term_id=terms.term_id WHERE term_details.user_id= ? AND term_details.status_id=1 ORDER BY term_details.date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new DataSource.Factory<Integer, DefinitionDetailsMiniPojo>() {
      @Override
      public LimitOffsetDataSource<DefinitionDetailsMiniPojo> create() {
        return new LimitOffsetDataSource<DefinitionDetailsMiniPojo>(__db, _statement, false, "term_details","terms") {
          @Override
          protected List<DefinitionDetailsMiniPojo> convertRows(Cursor cursor) {
            // term_id resolves to term_details.term_id, the first column the query selects.
            final int _cursorIndexOfTermId = cursor.getColumnIndexOrThrow("term_id");
            final int _cursorIndexOfTermName = cursor.getColumnIndexOrThrow("term_name");
            final int _cursorIndexOfDateAdded = cursor.getColumnIndexOrThrow("date_added");
            final List<DefinitionDetailsMiniPojo> _result = new ArrayList<DefinitionDetailsMiniPojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DefinitionDetailsMiniPojo _item;
              _item = new DefinitionDetailsMiniPojo();
              final int _tmpTermId;
              _tmpTermId = cursor.getInt(_cursorIndexOfTermId);
              _item.setTermId(_tmpTermId);
              final String _tmpTermName;
              _tmpTermName = cursor.getString(_cursorIndexOfTermName);
              _item.setTermName(_tmpTermName);
              final Date _tmpDate_added;
              final Long _tmp;
              if (cursor.isNull(_cursorIndexOfDateAdded)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfDateAdded);
              }
              _tmpDate_added = __mainTypeConverter.fromTimestamp(_tmp);
              _item.setDate_added(_tmpDate_added);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Terms for which the user voted up at least one detail that also has status_id 1.
   */
  @Override
  public android.arch.paging.DataSource.Factory<Integer, TermNamePojo> getUserLikeDefinition(
      int userId) {
    // DISTINCT keeps one row per term when the user voted up several of its details; with no ORDER
    // BY, rows come in the order SQLite yields them.
    final String _sql = "SELECT DISTINCT term_details.term_id, term_name FROM term_details INNER JOIN terms ON term_details.term_id=terms.term_id WHERE term_details.term_detail_id IN (SELECT term_details_id FROM term_detail_votes WHERE user_id= ? AND votes_up = 1) AND term_details.status_id=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new DataSource.Factory<Integer, TermNamePojo>() {
      @Override
      public LimitOffsetDataSource<TermNamePojo> create() {
        // term_detail_votes is watched too, because a new or withdrawn vote changes the subquery's
        // result even when the other tables are untouched.
        return new LimitOffsetDataSource<TermNamePojo>(__db, _statement, false, "term_details","terms","term_detail_votes") {
          @Override
          protected List<TermNamePojo> convertRows(Cursor cursor) {
            // Names match the selected columns, so the qualified term_details.term_id is found as
            // term_id.
            final int _cursorIndexOfTermId = cursor.getColumnIndexOrThrow("term_id");
            final int _cursorIndexOfTermName = cursor.getColumnIndexOrThrow("term_name");
            final List<TermNamePojo> _result = new ArrayList<TermNamePojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TermNamePojo _item;
              _item = new TermNamePojo();
              final int _tmpTermId;
              _tmpTermId = cursor.getInt(_cursorIndexOfTermId);
              _item.setTermId(_tmpTermId);
              final String _tmpTermName;
              _tmpTermName = cursor.getString(_cursorIndexOfTermName);
              _item.setTermName(_tmpTermName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
