/*
 * Implements DictionaryDao over a RoomDatabase by running fixed SQL against the dictionary tables
 * and copying each cursor row into a pojo through its setters. Single values and short lists come
 * back as LiveData built on ComputableLiveData. Each of these registers a weak invalidation
 * observer on the tables it reads at first compute, queries again when any of them changes, and
 * releases its pooled statement in finalize. Long lists come back as DataSource.Factory objects
 * whose LimitOffsetDataSource pages the same bound statement. The two search methods pass a
 * caller-built query straight to the database and return the raw Cursor.
 */
package com.beltato.database.dao.dictionary;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.beltato.database.converters.MainTypeConverter;
import com.beltato.database.vo.dictionary.CategoryDefinitionPojo;
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo;
import com.beltato.database.vo.dictionary.TermCategoriesPojo;
import com.beltato.database.vo.dictionary.TermInfoPojo;
import com.beltato.database.vo.dictionary.TermNamePojo;
import com.beltato.database.vo.dictionary.WordOfTheDayPojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Each method acquires its own RoomSQLiteQuery per call, so results from separate calls never
 * share a statement, and the only instance state is the database and one converter.
 */
public class DictionaryDao_Impl implements DictionaryDao {
  /**
   * The database that every query, observer registration and paging source in this class runs
   * against; it is set once by the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Turns the nullable epoch Long read from date_added into a Date; one instance is shared by
   * every mapping method that reads a date.
   */
  private final MainTypeConverter __mainTypeConverter = new MainTypeConverter();
  public DictionaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Looks up one definition detail by its id, together with its term, its author and any audio
   * file, as an observable single value.
   */
  @Override
  public LiveData<WordOfTheDayPojo> getTermDefinition(int termDetailsId) {
    // Joins the term, its detail row and the author. The LEFT JOIN keeps the row when the term has
    // no audio, leaving filename and folder_path NULL. The test class_id != 2 also drops rows
    // whose class_id is NULL, because a comparison with NULL is never true. LIMIT 1 keeps a single
    // row even when several audio rows match.
    final String _sql = "SELECT term_details.term_id, term_detail_id, term_name, term_definition, term_translation, eg_sentences, term_details.user_id, username, term_details.date_added, filename, folder_path FROM terms INNER JOIN term_details ON term_details.term_id = terms.term_id INNER JOIN term_users ON term_users.user_id = term_details.user_id LEFT JOIN term_audio ON term_audio.term_id= term_details.term_id WHERE term_detail_id = ? AND (status=1 AND class_id != 2) LIMIT 1";
    // Acquires a pooled statement with one argument slot; every recompute reuses it, and it is
    // released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds termDetailsId to the single ? placeholder; Room argument indexes start at 1.
    _statement.bindLong(_argIndex, termDetailsId);
    return new ComputableLiveData<WordOfTheDayPojo>() {
      // Created lazily and kept in this field because the invalidation tracker holds it only
      // weakly; without this strong reference the observer could be collected and updates would
      // stop.
      private Observer _observer;

      @Override
      protected WordOfTheDayPojo compute() {
        // Registration happens inside compute rather than when the LiveData is built, so no table
        // is observed until the LiveData first becomes active.
        if (_observer == null) {
          // Lists all four tables the query reads, so a write to any of them, term_audio included,
          // triggers invalidate() and a fresh compute.
          _observer = new Observer("terms","term_details","term_users","term_audio") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate() marks the value stale and, while observers are active, schedules
              // compute to run again.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the ComputableLiveData's background executor, not on the thread that called
        // getTermDefinition.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Result column names are unqualified, so term_details.term_id is found as term_id;
          // getColumnIndexOrThrow fails at once if the SQL and this mapping stop matching.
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
          // Only the first row is mapped. When no detail matches, the LiveData emits null, so
          // observers must handle a null value.
          if(_cursor.moveToFirst()) {
            _result = new WordOfTheDayPojo();
            final Integer _tmpTermId;
            // The isNull check keeps a NULL column as a null Integer instead of the 0 that getInt
            // would give.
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
            // date_added is read as a nullable Long epoch value before conversion; a NULL column
            // reaches fromTimestamp as null.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDateAdded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateAdded);
            }
            final Date _tmpDate_added;
            _tmpDate_added = __mainTypeConverter.fromTimestamp(_tmp);
            _result.setDate_added(_tmpDate_added);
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
          // Closed in finally so that a mapping exception does not leak the cursor; the statement
          // itself stays acquired for the next compute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to Room's pool only when this ComputableLiveData is garbage
        // collected, because compute may run again after every invalidation until then.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns the three definitions whose terms were added most recently, each with its vote
   * tallies.
   */
  @Override
  public LiveData<List<DefinitionDetailsPojo>> getLatestTermDefinitions() {
    // Two correlated subqueries count vote rows per detail: for a detail with vote rows up, up and
    // down, votes_up is 2 and votes_down is 1. The ordering uses terms.date_added, the term's date
    // rather than the detail's, and LIMIT 3 caps the list at three definitions.
    final String _sql = "SELECT term_details.term_id, term_detail_id, term_name, term_definition, term_translation, eg_sentences, term_details.user_id, username, term_details.date_added, (SELECT COUNT(*) FROM term_detail_votes WHERE votes_up = 1 AND term_details_id = term_detail_id) as votes_up, (SELECT COUNT(*) FROM term_detail_votes WHERE votes_down = 1 AND term_details_id = term_detail_id) as votes_down FROM terms INNER JOIN term_details ON term_details.term_id = terms.term_id INNER JOIN term_users ON term_users.user_id = term_details.user_id WHERE (status=1 AND class_id != 2) ORDER BY terms.date_added DESC LIMIT 3";
    // The query has no placeholders, so it needs zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<DefinitionDetailsPojo>>() {
      private Observer _observer;

      @Override
      protected List<DefinitionDetailsPojo> compute() {
        if (_observer == null) {
          // term_detail_votes is watched as well, so a new vote refreshes the counts this list
          // shows.
          _observer = new Observer("term_detail_votes","terms","term_details","term_users") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTermId = _cursor.getColumnIndexOrThrow("term_id");
          final int _cursorIndexOfTermDetailsId = _cursor.getColumnIndexOrThrow("term_detail_id");
          final int _cursorIndexOfTermName = _cursor.getColumnIndexOrThrow("term_name");
          final int _cursorIndexOfTermDefinition = _cursor.getColumnIndexOrThrow("term_definition");
          final int _cursorIndexOfTermTranslation = _cursor.getColumnIndexOrThrow("term_translation");
          final int _cursorIndexOfEgSentences = _cursor.getColumnIndexOrThrow("eg_sentences");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfDateAdded = _cursor.getColumnIndexOrThrow("date_added");
          final int _cursorIndexOfVotesUp = _cursor.getColumnIndexOrThrow("votes_up");
          final int _cursorIndexOfVotesDown = _cursor.getColumnIndexOrThrow("votes_down");
          // Pre-sized to the row count; an empty result gives an empty list, never null.
          final List<DefinitionDetailsPojo> _result = new ArrayList<DefinitionDetailsPojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DefinitionDetailsPojo _item;
            _item = new DefinitionDetailsPojo();
            final Integer _tmpTermId;
            if (_cursor.isNull(_cursorIndexOfTermId)) {
              _tmpTermId = null;
            } else {
              _tmpTermId = _cursor.getInt(_cursorIndexOfTermId);
            }
            _item.setTermId(_tmpTermId);
            final Integer _tmpTermDetailsId;
            if (_cursor.isNull(_cursorIndexOfTermDetailsId)) {
              _tmpTermDetailsId = null;
            } else {
              _tmpTermDetailsId = _cursor.getInt(_cursorIndexOfTermDetailsId);
            }
            _item.setTermDetailsId(_tmpTermDetailsId);
            final String _tmpTermName;
            _tmpTermName = _cursor.getString(_cursorIndexOfTermName);
            _item.setTermName(_tmpTermName);
            final String _tmpTermDefinition;
            _tmpTermDefinition = _cursor.getString(_cursorIndexOfTermDefinition);
            _item.setTermDefinition(_tmpTermDefinition);
            final String _tmpTermTranslation;
            _tmpTermTranslation = _cursor.getString(_cursorIndexOfTermTranslation);
            _item.setTermTranslation(_tmpTermTranslation);
            final String _tmpEgSentences;
            _tmpEgSentences = _cursor.getString(_cursorIndexOfEgSentences);
            _item.setEgSentences(_tmpEgSentences);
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
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDateAdded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateAdded);
            }
            final Date _tmpDate_added;
            _tmpDate_added = __mainTypeConverter.fromTimestamp(_tmp);
            _item.setDate_added(_tmpDate_added);
            // The COUNT values are read as text, so a count of 2 arrives as the string "2".
            final String _tmpVotesUp;
            _tmpVotesUp = _cursor.getString(_cursorIndexOfVotesUp);
            _item.setVotesUp(_tmpVotesUp);
            final String _tmpVotesDown;
            _tmpVotesDown = _cursor.getString(_cursorIndexOfVotesDown);
            _item.setVotesDown(_tmpVotesDown);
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

  @Override
  public LiveData<List<TermCategoriesPojo>> getTermCategories() {
    // Selects only tags flagged is_category = 1, with the most viewed first.
    final String _sql = "SELECT tag_id, tag_name, tag_uri, thumbnail_path FROM term_tag_types WHERE is_category = 1 ORDER BY views DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TermCategoriesPojo>>() {
      private Observer _observer;

      @Override
      protected List<TermCategoriesPojo> compute() {
        if (_observer == null) {
          // Only term_tag_types is read, so a change to a tag's views re-sorts the list on the
          // next compute.
          _observer = new Observer("term_tag_types") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // tag_id maps onto the pojo's id property.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("tag_id");
          final int _cursorIndexOfTagName = _cursor.getColumnIndexOrThrow("tag_name");
          final int _cursorIndexOfTagUri = _cursor.getColumnIndexOrThrow("tag_uri");
          final int _cursorIndexOfThumbnailPath = _cursor.getColumnIndexOrThrow("thumbnail_path");
          final List<TermCategoriesPojo> _result = new ArrayList<TermCategoriesPojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TermCategoriesPojo _item;
            _item = new TermCategoriesPojo();
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            _item.setTagName(_tmpTagName);
            final String _tmpTagUri;
            _tmpTagUri = _cursor.getString(_cursorIndexOfTagUri);
            _item.setTagUri(_tmpTagUri);
            final String _tmpThumbnailPath;
            _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
            _item.setThumbnailPath(_tmpThumbnailPath);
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

  @Override
  public LiveData<List<TermNamePojo>> getMostPopularTermsAllTime() {
    // Picks up to six terms with status 1, at least 20000 views and class_id other than 2, in
    // random order. Each compute runs the query again, so every write to terms produces a new
    // random selection. Fewer than six qualifying terms gives a shorter list.
    final String _sql = "SELECT term_id, term_name FROM terms WHERE terms.status = 1 AND views >= 20000 AND class_id != 2 ORDER BY random() LIMIT 6";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TermNamePojo>>() {
      private Observer _observer;

      @Override
      protected List<TermNamePojo> compute() {
        if (_observer == null) {
          // Only terms is read, so only writes to terms re-run the random pick.
          _observer = new Observer("terms") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTermId = _cursor.getColumnIndexOrThrow("term_id");
          final int _cursorIndexOfTermName = _cursor.getColumnIndexOrThrow("term_name");
          final List<TermNamePojo> _result = new ArrayList<TermNamePojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TermNamePojo _item;
            _item = new TermNamePojo();
            final Integer _tmpTermId;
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<TermNamePojo>> getMostPopularTermsTrendingNow() {
    // date_added is divided by 1000 to compare it with strftime's epoch seconds, so it is taken as
    // milliseconds. The window is 60*60*24*30*9 = 23,328,000 seconds, which is 270 days of 30 days
    // each, so a term added 300 days ago falls outside it. Inside the window, terms with at least
    // 1000 views are ranked by views and the top six are kept.
    final String _sql = "SELECT term_id, term_name FROM terms WHERE status = 1 AND views >= 1000 AND (date_added/1000) >= (strftime('%s', 'now')-60*60*24*30*9) ORDER BY views DESC LIMIT 6";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TermNamePojo>>() {
      private Observer _observer;

      @Override
      protected List<TermNamePojo> compute() {
        if (_observer == null) {
          // The 'now' in the window is taken at each compute, and compute runs on first activation
          // and after each write to terms.
          _observer = new Observer("terms") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTermId = _cursor.getColumnIndexOrThrow("term_id");
          final int _cursorIndexOfTermName = _cursor.getColumnIndexOrThrow("term_name");
          // An empty list results when no term in the window reaches 1000 views.
          final List<TermNamePojo> _result = new ArrayList<TermNamePojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TermNamePojo _item;
            _item = new TermNamePojo();
            final Integer _tmpTermId;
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Pages the definitions tagged with tagId, each with its term, a shortened definition and an
   * optional photo.
   */
  @Override
  public android.arch.paging.DataSource.Factory<Integer, CategoryDefinitionPojo> getTermDetailsInCategory(
      int tagId) {
    // Definitions longer than 60 characters are cut to their first 60 and given '...', so a
    // 75-character definition comes back as 63 characters; shorter ones pass unchanged. The tag
    // filter sits in the INNER JOIN's ON clause, so only details tagged with tagId appear, newest
    // detail first. The LEFT JOIN leaves photo_path NULL for terms without a photo.
    final String _sql = "SELECT term_details.term_id, term_name, term_translation, CASE WHEN LENGTH(term_definition) > 60 THEN substr(term_definition, 1, 60) || '...' ELSE term_definition END AS term_definition, photo_path FROM term_details  INNER JOIN term_tags ON (term_details.term_detail_id = term_tags.term_details_id AND term_tags.term_tag_id= ? ) INNER JOIN terms ON terms.term_id = term_details.term_id LEFT JOIN term_photo ON term_photo.term_id = terms.term_id ORDER BY term_details.date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // tagId is bound once here and shared by every data source the factory creates.
    _statement.bindLong(_argIndex, tagId);
    // Returns a factory rather than a list; the paging library calls create() again after each
    // invalidation to get a fresh source over the same bound statement.
    return new DataSource.Factory<Integer, CategoryDefinitionPojo>() {
      @Override
      public LimitOffsetDataSource<CategoryDefinitionPojo> create() {
        // LimitOffsetDataSource adds LIMIT and OFFSET to this statement to load pages and
        // invalidates itself when any listed table changes. The false argument means its count and
        // page queries are not wrapped in a transaction.
        return new LimitOffsetDataSource<CategoryDefinitionPojo>(__db, _statement, false, "term_details","term_tags","terms","term_photo") {
          @Override
          protected List<CategoryDefinitionPojo> convertRows(Cursor cursor) {
            final int _cursorIndexOfTermId = cursor.getColumnIndexOrThrow("term_id");
            final int _cursorIndexOfTermName = cursor.getColumnIndexOrThrow("term_name");
            final int _cursorIndexOfTermTranslation = cursor.getColumnIndexOrThrow("term_translation");
            // term_definition here is the shortened CASE alias, not the stored column.
            final int _cursorIndexOfTermDefinition = cursor.getColumnIndexOrThrow("term_definition");
            final int _cursorIndexOfPhotoPath = cursor.getColumnIndexOrThrow("photo_path");
            final List<CategoryDefinitionPojo> _result = new ArrayList<CategoryDefinitionPojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CategoryDefinitionPojo _item;
              _item = new CategoryDefinitionPojo();
              final Integer _tmpTermId;
              if (cursor.isNull(_cursorIndexOfTermId)) {
                _tmpTermId = null;
              } else {
                _tmpTermId = cursor.getInt(_cursorIndexOfTermId);
              }
              _item.setTermId(_tmpTermId);
              final String _tmpTermName;
              _tmpTermName = cursor.getString(_cursorIndexOfTermName);
              _item.setTermName(_tmpTermName);
              final String _tmpTermTranslation;
              _tmpTermTranslation = cursor.getString(_cursorIndexOfTermTranslation);
              _item.setTermTranslation(_tmpTermTranslation);
              final String _tmpTermDefinition;
              _tmpTermDefinition = cursor.getString(_cursorIndexOfTermDefinition);
              _item.setTermDefinition(_tmpTermDefinition);
              final String _tmpPhotoPath;
              _tmpPhotoPath = cursor.getString(_cursorIndexOfPhotoPath);
              _item.setPhotoPath(_tmpPhotoPath);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public android.arch.paging.DataSource.Factory<Integer, TermNamePojo> getTermsByLetter(
      String letter) {
    // The argument is used as the LIKE pattern unchanged, so any wildcard must come with it: "b%"
    // matches names starting with b or B, since SQLite's LIKE ignores ASCII case, while "b" alone
    // matches only a name that is exactly b. Results run from the highest term_id down.
    final String _sql = "SELECT term_id, term_name FROM terms WHERE status = 1  AND term_name LIKE ?  ORDER BY term_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null letter binds SQL NULL, and LIKE NULL is never true, so every page is empty.
    if (letter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, letter);
    }
    return new DataSource.Factory<Integer, TermNamePojo>() {
      @Override
      public LimitOffsetDataSource<TermNamePojo> create() {
        // Only terms is observed, since it is the one table read.
        return new LimitOffsetDataSource<TermNamePojo>(__db, _statement, false, "terms") {
          @Override
          protected List<TermNamePojo> convertRows(Cursor cursor) {
            final int _cursorIndexOfTermId = cursor.getColumnIndexOrThrow("term_id");
            final int _cursorIndexOfTermName = cursor.getColumnIndexOrThrow("term_name");
            final List<TermNamePojo> _result = new ArrayList<TermNamePojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TermNamePojo _item;
              _item = new TermNamePojo();
              final Integer _tmpTermId;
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

  @Override
  public android.arch.paging.DataSource.Factory<Integer, TermNamePojo> getTermsByNum() {
    // Ten LIKE prefixes cover names that start with any digit from 0 to 9, so "24 hours" matches
    // through '2%' while "X2" does not.
    final String _sql = "SELECT term_id, term_name FROM terms WHERE status = 1  AND (term_name LIKE '0%' OR term_name LIKE '1%' OR term_name LIKE '2%' OR term_name LIKE '3%' OR term_name LIKE '4%' OR term_name LIKE '5%' OR term_name LIKE '6%' OR term_name LIKE '7%' OR term_name LIKE '8%' OR term_name LIKE '9%')  ORDER BY term_id DESC";
    // A fixed query with no arguments, so it needs zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, TermNamePojo>() {
      @Override
      public LimitOffsetDataSource<TermNamePojo> create() {
        return new LimitOffsetDataSource<TermNamePojo>(__db, _statement, false, "terms") {
          @Override
          protected List<TermNamePojo> convertRows(Cursor cursor) {
            final int _cursorIndexOfTermId = cursor.getColumnIndexOrThrow("term_id");
            final int _cursorIndexOfTermName = cursor.getColumnIndexOrThrow("term_name");
            final List<TermNamePojo> _result = new ArrayList<TermNamePojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TermNamePojo _item;
              _item = new TermNamePojo();
              final Integer _tmpTermId;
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
   * Returns up to five spelling names recorded for one term.
   */
  @Override
  public LiveData<List<String>> getTermSpelling(int termId) {
    // Returns at most five spellings; with no ORDER BY, SQL fixes neither which five nor their
    // order.
    final String _sql = "SELECT spelling_name FROM term_spelling WHERE term_id = ? LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, termId);
    return new ComputableLiveData<List<String>>() {
      private Observer _observer;

      @Override
      protected List<String> compute() {
        if (_observer == null) {
          _observer = new Observer("term_spelling") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // The list is empty when the term has no spellings.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Only one column is selected, so index 0 is spelling_name.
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
   * Returns a term's name, class, audio location and photo path as one observable value.
   */
  @Override
  public LiveData<TermInfoPojo> getTermInfo(int termId) {
    // The INNER JOIN on term_class drops a term whose class_id has no term_class row, and the
    // LiveData then emits null. The two LEFT JOINs leave the audio and photo columns NULL when
    // those rows are absent. Only terms with status = 1 are returned.
    final String _sql = "SELECT terms.term_id, terms.class_id, term_name, class_name, filename, folder_path, photo_path  FROM terms INNER JOIN term_class ON term_class.class_id= terms.class_id LEFT JOIN term_audio ON term_audio.term_id= terms.term_id LEFT JOIN term_photo ON term_photo.term_id= terms.term_id WHERE terms.status = 1 AND terms.term_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, termId);
    return new ComputableLiveData<TermInfoPojo>() {
      private Observer _observer;

      @Override
      protected TermInfoPojo compute() {
        if (_observer == null) {
          // All four joined tables are watched, so adding audio or a photo for the term refreshes
          // the info.
          _observer = new Observer("terms","term_class","term_audio","term_photo") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTermId = _cursor.getColumnIndexOrThrow("term_id");
          final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("class_id");
          final int _cursorIndexOfTermName = _cursor.getColumnIndexOrThrow("term_name");
          final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("class_name");
          final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("filename");
          final int _cursorIndexOfFolderPath = _cursor.getColumnIndexOrThrow("folder_path");
          final int _cursorIndexOfPhotoPath = _cursor.getColumnIndexOrThrow("photo_path");
          final TermInfoPojo _result;
          // When no term matches, the value is null rather than an empty pojo.
          if(_cursor.moveToFirst()) {
            _result = new TermInfoPojo();
            final Integer _tmpTermId;
            _tmpTermId = _cursor.getInt(_cursorIndexOfTermId);
            _result.setTermId(_tmpTermId);
            // class_id is read into a primitive int with no null check; the INNER JOIN's equality
            // match means a returned row never has a NULL class_id.
            final int _tmpClassId;
            _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
            _result.setClassId(_tmpClassId);
            final String _tmpTermName;
            _tmpTermName = _cursor.getString(_cursorIndexOfTermName);
            _result.setTermName(_tmpTermName);
            final String _tmpClassName;
            _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
            _result.setClassName(_tmpClassName);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            _result.setFileName(_tmpFileName);
            final String _tmpFolderPath;
            _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
            _result.setFolderPath(_tmpFolderPath);
            final String _tmpPhotoPath;
            _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
            _result.setPhotoPath(_tmpPhotoPath);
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
   * Pages every definition of one term, newest detail first, with the author and vote tallies.
   */
  @Override
  public android.arch.paging.DataSource.Factory<Integer, DefinitionDetailsPojo> getTermDefinitions(
      int termId) {
    // Uses the same columns and vote subqueries as getLatestTermDefinitions, but for one term,
    // filtered on status_id = 1, with every matching definition paged instead of three.
    final String _sql = "SELECT term_details.term_id, term_detail_id, term_name, term_definition, term_translation, eg_sentences, term_details.user_id, username, term_details.date_added, (SELECT COUNT(*) FROM term_detail_votes WHERE votes_up = 1 AND term_details_id = term_detail_id) as votes_up, (SELECT COUNT(*) FROM term_detail_votes WHERE votes_down = 1 AND term_details_id = term_detail_id) as votes_down FROM terms INNER JOIN term_details ON term_details.term_id = terms.term_id INNER JOIN term_users ON term_users.user_id = term_details.user_id WHERE (status_id=1 AND terms.term_id= ? )ORDER BY term_details.date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // termId is bound once and reused by every page load and by every recreated source.
    _statement.bindLong(_argIndex, termId);
    return new DataSource.Factory<Integer, DefinitionDetailsPojo>() {
      @Override
      public LimitOffsetDataSource<DefinitionDetailsPojo> create() {
        // The vote table is listed so that a vote invalidates the source and reloads the counts.
        return new LimitOffsetDataSource<DefinitionDetailsPojo>(__db, _statement, false, "term_detail_votes","terms","term_details","term_users") {
          @Override
          protected List<DefinitionDetailsPojo> convertRows(Cursor cursor) {
            final int _cursorIndexOfTermId = cursor.getColumnIndexOrThrow("term_id");
            final int _cursorIndexOfTermDetailsId = cursor.getColumnIndexOrThrow("term_detail_id");
            final int _cursorIndexOfTermName = cursor.getColumnIndexOrThrow("term_name");
            final int _cursorIndexOfTermDefinition = cursor.getColumnIndexOrThrow("term_definition");
            final int _cursorIndexOfTermTranslation = cursor.getColumnIndexOrThrow("term_translation");
            final int _cursorIndexOfEgSentences = cursor.getColumnIndexOrThrow("eg_sentences");
            final int _cursorIndexOfUserId = cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfDateAdded = cursor.getColumnIndexOrThrow("date_added");
            final int _cursorIndexOfVotesUp = cursor.getColumnIndexOrThrow("votes_up");
            final int _cursorIndexOfVotesDown = cursor.getColumnIndexOrThrow("votes_down");
            final List<DefinitionDetailsPojo> _result = new ArrayList<DefinitionDetailsPojo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DefinitionDetailsPojo _item;
              _item = new DefinitionDetailsPojo();
              final Integer _tmpTermId;
              if (cursor.isNull(_cursorIndexOfTermId)) {
                _tmpTermId = null;
              } else {
                _tmpTermId = cursor.getInt(_cursorIndexOfTermId);
              }
              _item.setTermId(_tmpTermId);
              final Integer _tmpTermDetailsId;
              if (cursor.isNull(_cursorIndexOfTermDetailsId)) {
                _tmpTermDetailsId = null;
              } else {
                _tmpTermDetailsId = cursor.getInt(_cursorIndexOfTermDetailsId);
              }
              _item.setTermDetailsId(_tmpTermDetailsId);
              final String _tmpTermName;
              _tmpTermName = cursor.getString(_cursorIndexOfTermName);
              _item.setTermName(_tmpTermName);
              final String _tmpTermDefinition;
              _tmpTermDefinition = cursor.getString(_cursorIndexOfTermDefinition);
              _item.setTermDefinition(_tmpTermDefinition);
              final String _tmpTermTranslation;
              _tmpTermTranslation = cursor.getString(_cursorIndexOfTermTranslation);
              _item.setTermTranslation(_tmpTermTranslation);
              final String _tmpEgSentences;
              _tmpEgSentences = cursor.getString(_cursorIndexOfEgSentences);
              _item.setEgSentences(_tmpEgSentences);
              final Integer _tmpUserId;
              if (cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUserId = null;
              } else {
                _tmpUserId = cursor.getInt(_cursorIndexOfUserId);
              }
              _item.setUserId(_tmpUserId);
              final String _tmpUsername;
              _tmpUsername = cursor.getString(_cursorIndexOfUsername);
              _item.setUsername(_tmpUsername);
              final Long _tmp;
              if (cursor.isNull(_cursorIndexOfDateAdded)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfDateAdded);
              }
              final Date _tmpDate_added;
              _tmpDate_added = __mainTypeConverter.fromTimestamp(_tmp);
              _item.setDate_added(_tmpDate_added);
              final String _tmpVotesUp;
              // Vote counts again arrive as strings, as in getLatestTermDefinitions.
              _tmpVotesUp = cursor.getString(_cursorIndexOfVotesUp);
              _item.setVotesUp(_tmpVotesUp);
              final String _tmpVotesDown;
              _tmpVotesDown = cursor.getString(_cursorIndexOfVotesDown);
              _item.setVotesDown(_tmpVotesDown);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Cursor getSearchResults(SupportSQLiteQuery supportSQLiteQuery) {
    // Runs the caller's query directly with no mapping; the caller owns the returned Cursor and
    // must close it.
    return __db.query(supportSQLiteQuery);
  }

  @Override
  public Cursor getSearchSuggestions(SupportSQLiteQuery supportSQLiteQuery) {
    // Works the same way as getSearchResults; the SQL text and its arguments come entirely from
    // the caller's SupportSQLiteQuery.
    return __db.query(supportSQLiteQuery);
  }
}
