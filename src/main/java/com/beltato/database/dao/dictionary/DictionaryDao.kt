/*
 * Room DAO for reading the dictionary. Fixed @Query methods return LiveData for short lists and
 * DataSource.Factory for paged lists. Full-text search and suggestions go through @RawQuery
 * because their SQL is assembled at runtime. In the companion, getSearchQuerySql and
 * getSearchSuggestionsSql escape the user's text, compose it with QueryBuilder into MATCH queries
 * on the FTS tables, and wrap it in a SimpleSQLiteQuery of the type getSearchResults and
 * getSearchSuggestions take. termsByNumSql is passed to @Query, which requires a compile-time
 * constant.
 */
package com.beltato.database.dao.dictionary

import android.app.SearchManager.SUGGEST_COLUMN_TEXT_1
import android.arch.lifecycle.LiveData
import android.arch.paging.DataSource
import android.arch.persistence.db.SimpleSQLiteQuery
import android.arch.persistence.db.SupportSQLiteQuery
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.RawQuery
import android.database.Cursor

import com.beltato.database.vo.dictionary.CategoryDefinitionPojo
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.database.vo.dictionary.TermCategoriesPojo
import com.beltato.database.vo.dictionary.TermInfoPojo
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.database.vo.dictionary.WordOfTheDayPojo
import com.beltato.utilities.helpers.QueryBuilder

@Dao
interface DictionaryDao {

    companion object {
        private const val COL_TERM_NAME = "term_name"
        /**
         * Ten prefixes matching term names that start with a digit 0 to 9. The first clause has no
         * column because it is appended right after COL_TERM_NAME in termsByNumSql.
         */
        private const val likeFields = "LIKE '0%' " +
                "OR term_name LIKE '1%' " +
                "OR term_name LIKE '2%' " +
                "OR term_name LIKE '3%' " +
                "OR term_name LIKE '4%' " +
                "OR term_name LIKE '5%' " +
                "OR term_name LIKE '6%' " +
                "OR term_name LIKE '7%' " +
                "OR term_name LIKE '8%' " +
                "OR term_name LIKE '9%'"

        /**
         * The parentheses keep status = 1 applying to all ten LIKE alternatives; without them AND
         * would bind only to the first, and terms of any status starting with 1 to 9 would be
         * returned.
         */
        const val termsByNumSql = "SELECT term_id, term_name " +
                "FROM terms WHERE status = 1  AND ($COL_TERM_NAME $likeFields)  " +
                "ORDER BY term_id DESC";

        //Loads a single definition to display as the word of the day
        const val wordOfTheDaySql = "SELECT term_details.term_id, term_detail_id, term_name, term_definition, term_translation, eg_sentences, term_details.user_id, username, term_details.date_added, filename, folder_path FROM terms " +
                "INNER JOIN term_details ON term_details.term_id = terms.term_id " +
                "INNER JOIN term_users ON term_users.user_id = term_details.user_id " +
                "LEFT JOIN term_audio ON term_audio.term_id= term_details.term_id " +
                "WHERE term_detail_id = :termDetailsId AND (status=1 AND class_id != 2) " +
                "LIMIT 1"

        /**
         * Example: don't becomes don''t. The final SQL selects details whose term_id appears in
         * either FTS subquery, so a match in terms_fts_search or in term_details_fts_search
         * returns every detail row of that term.
         */
        fun getSearchQuerySql(searchQuery: String): SupportSQLiteQuery {

            //Escape single quotes so the search text stays inside the SQL literal
            val escapedQuery = searchQuery.replace("'", "''")

            // The docid of terms_fts_search is compared with term_details.term_id, so those FTS
            // rows must share ids with terms.
            val termsBuilder = QueryBuilder()
            termsBuilder.select("docid")
            termsBuilder.from("terms_fts_search")
            termsBuilder.where("terms_fts_search MATCH", "'$escapedQuery'")

            val termsSql = termsBuilder.print()

            val detailsBuilder = QueryBuilder()
            detailsBuilder.select("term_id")
            detailsBuilder.from("term_details_fts_search")
            detailsBuilder.where("term_details_fts_search MATCH", "'$escapedQuery'")

            val detailsSql = detailsBuilder.print()

            val joinBuilder = QueryBuilder()
            joinBuilder.select("term_details.term_id", "term_name", "term_translation")
            joinBuilder.select("term_definition", "eg_sentences")
            joinBuilder.from("term_details")
            joinBuilder.innerJoin("terms", "term_details.term_id = terms.term_id")
            joinBuilder.whereIn("term_details.term_id", termsSql)
            joinBuilder.orIn("term_details.term_id", detailsSql)

            val joinSql = joinBuilder.print()
            return SimpleSQLiteQuery(joinSql)
        }

        /**
         * Returns up to 30 FTS matches sorted by name, with the column names Android search
         * suggestions expect: _id for cursor adapters, suggest_intent_data carrying the docid into
         * the launched intent, and SUGGEST_COLUMN_TEXT_1 as the shown text.
         */
        fun getSearchSuggestionsSql(searchQuery: String): SupportSQLiteQuery {

            //Escape single quotes so the search text stays inside the SQL literal
            val escapedQuery = searchQuery.replace("'", "''")

            val builder = QueryBuilder()

            builder.select("docid AS _id", "docid AS suggest_intent_data", "term_name AS $SUGGEST_COLUMN_TEXT_1")

            builder.from("terms_fts_search")
            // '^' anchors the match to the start of term_name and '*' makes it a prefix, so typing
            // ab gives '^ab*', matching names whose first word starts with ab.
            builder.where("${COL_TERM_NAME} MATCH", "'^${escapedQuery}*'")
            builder.orderBy(COL_TERM_NAME, "ASC")
            builder.limit("30")

            val query = builder.print()
            return SimpleSQLiteQuery(query)
        }
    }


    /**
     * The caller owns the returned Cursor and must close it.
     */
    @RawQuery
    fun getSearchSuggestions(query: SupportSQLiteQuery): Cursor

    @RawQuery
    fun getSearchResults(query: SupportSQLiteQuery): Cursor

    /**
     * Six random picks among terms with views >= 20000; as LiveData the query reruns when its
     * tables change, so observers may receive a fresh random set.
     */
    @Query("SELECT term_id, term_name FROM terms WHERE terms.status = 1 AND views >= 20000 AND class_id != 2 ORDER BY random() LIMIT 6")
    fun getMostPopularTermsAllTime(): LiveData<List<TermNamePojo>>

    @Query("SELECT tag_id, tag_name, tag_uri, thumbnail_path FROM term_tag_types WHERE is_category = 1 ORDER BY views DESC")
    fun getTermCategories(): LiveData<List<TermCategoriesPojo>>

    /**
     * votes_up and votes_down are counted per definition by correlated subqueries over
     * term_detail_votes; the three rows are chosen by the term's date_added, not the definition's.
     */
    @Query("SELECT term_details.term_id, term_detail_id, term_name, term_definition, term_translation, eg_sentences, term_details.user_id, username, term_details.date_added, (SELECT COUNT(*) FROM term_detail_votes WHERE votes_up = 1 AND term_details_id = term_detail_id) as votes_up, (SELECT COUNT(*) FROM term_detail_votes WHERE votes_down = 1 AND term_details_id = term_detail_id) as votes_down FROM terms " +
            "INNER JOIN term_details ON term_details.term_id = terms.term_id " +
            "INNER JOIN term_users ON term_users.user_id = term_details.user_id " +
            "WHERE (status=1 AND class_id != 2) ORDER BY terms.date_added DESC LIMIT 3")
    fun getLatestTermDefinitions(): LiveData<List<DefinitionDetailsPojo>>

    /**
     * LEFT JOIN term_audio keeps terms without audio, leaving filename and folder_path null; LIMIT
     * 1 keeps one row when several audio rows match.
     */
    @Query("SELECT term_details.term_id, term_detail_id, term_name, term_definition, term_translation, eg_sentences, term_details.user_id, username, term_details.date_added, filename, folder_path FROM terms " +
            "INNER JOIN term_details ON term_details.term_id = terms.term_id " +
            "INNER JOIN term_users ON term_users.user_id = term_details.user_id " +
            "LEFT JOIN term_audio ON term_audio.term_id= term_details.term_id " +
            "WHERE term_detail_id = :termDetailsId AND (status=1 AND class_id != 2) LIMIT 1")
    fun getTermDefinition(termDetailsId: Int): LiveData<WordOfTheDayPojo>

    /**
     * Paged newest-first by definition date; the Int key of the factory is the row position.
     */
    @Query("SELECT term_details.term_id, term_detail_id, term_name, term_definition, term_translation, eg_sentences, term_details.user_id, username, term_details.date_added, (SELECT COUNT(*) FROM term_detail_votes WHERE votes_up = 1 AND term_details_id = term_detail_id) as votes_up, (SELECT COUNT(*) FROM term_detail_votes WHERE votes_down = 1 AND term_details_id = term_detail_id) as votes_down FROM terms " +
            "INNER JOIN term_details ON term_details.term_id = terms.term_id " +
            "INNER JOIN term_users ON term_users.user_id = term_details.user_id " +
            "WHERE (status_id=1 AND terms.term_id= :termId ) " +
            "ORDER BY term_details.date_added DESC")
    fun getTermDefinitions(termId: Int): DataSource.Factory<Int, DefinitionDetailsPojo>

    @Query("SELECT spelling_name FROM term_spelling WHERE term_id = :termId LIMIT 5")
    fun getTermSpelling(termId: Int): LiveData<List<String>>

    /**
     * term_class is inner-joined, so a term with no matching class row yields no result, while
     * missing audio or photo only leaves those columns null.
     */
    @Query("SELECT terms.term_id, terms.class_id, term_name, class_name, filename, folder_path, photo_path  FROM terms " +
            "INNER JOIN term_class ON term_class.class_id= terms.class_id " +
            "LEFT JOIN term_audio ON term_audio.term_id= terms.term_id " +
            "LEFT JOIN term_photo ON term_photo.term_id= terms.term_id " +
            "WHERE terms.status = 1 AND terms.term_id = :termId " +
            "LIMIT 1")
    fun getTermInfo(termId: Int): LiveData<TermInfoPojo>

    @Query(termsByNumSql)
    fun getTermsByNum(): DataSource.Factory<Int, TermNamePojo>

    /**
     * letter is bound as the whole LIKE pattern, so the caller supplies the wildcard: a% lists
     * names starting with a or A, since SQLite LIKE ignores ASCII case.
     */
    @Query("SELECT term_id, term_name FROM terms WHERE status = 1  AND term_name LIKE :letter  ORDER BY term_id DESC")
    fun getTermsByLetter(letter: String): DataSource.Factory<Int, TermNamePojo>

    /**
     * date_added is divided by 1000 to compare milliseconds with the seconds from
     * strftime('%s','now'); the window is 60*60*24*30*9 = 23,328,000 seconds, which is 270 days.
     */
    @Query("SELECT term_id, term_name FROM terms WHERE status = 1 AND views >= 1000 AND (date_added/1000) >= (strftime('%s', 'now')-60*60*24*30*9) ORDER BY views DESC LIMIT 6")
    fun getMostPopularTermsTrendingNow(): LiveData<List<TermNamePojo>>


    /**
     * Definitions longer than 60 characters are cut to their first 60 plus '...', so a
     * 75-character text becomes 63 characters, and one of exactly 60 is kept whole. The tag filter
     * sits in the join condition, so only details tagged tagId are listed.
     */
    @Query("SELECT term_details.term_id, term_name, term_translation, CASE WHEN LENGTH(term_definition) > 60 THEN substr(term_definition, 1, 60) || '...' ELSE term_definition END AS term_definition, photo_path FROM term_details " +
            "INNER JOIN term_tags ON (term_details.term_detail_id = term_tags.term_details_id AND term_tags.term_tag_id= :tagId ) " +
            "INNER JOIN terms ON terms.term_id = term_details.term_id " +
            "LEFT JOIN term_photo ON term_photo.term_id = terms.term_id " +
            "ORDER BY term_details.date_added DESC")
    fun getTermDetailsInCategory(tagId: Int): DataSource.Factory<Int, CategoryDefinitionPojo>
}
