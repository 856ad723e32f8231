/*
 * Room DAO for writes and single lookups around terms. It inserts term users, votes and definition
 * drafts, reads term and user names, and picks and loads a word of the day. It also works through
 * the term_vote_queue and term_audio_queue tables: rows are read under a LIMIT and removed with
 * the matching vararg delete, so each read after a delete returns the next rows. Methods returning
 * LiveData run asynchronously; the others block and must run off the main thread, because
 * DatabaseManager does not allow main-thread queries.
 */
package com.beltato.database.dao.dictionary

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.beltato.database.entities.dictionary.DefinitionDraftEntity
import com.beltato.database.entities.dictionary.TermDetailVotesEntity
import com.beltato.database.entities.dictionary.TermUsersEntity
import com.beltato.database.entities.dictionary.queues.TermAudioQueueEntity
import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity
import com.beltato.database.vo.dictionary.DefinitionIDPojo
import com.beltato.database.vo.dictionary.WordOfTheDayPojo

@Dao
interface CoreDictionaryDao {

    /**
     * With IGNORE an existing user row is kept, and the call returns -1 instead of a new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertTermUser(termUser: TermUsersEntity): Long

    /**
     * REPLACE deletes any row clashing on a key before inserting, so a repeated vote overwrites
     * the earlier one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTermVote(vote: TermDetailVotesEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDefinitionDraft(definitionDraft: DefinitionDraftEntity): Long

    @Update
    fun updateDefinitionDraft(definitionDraft: DefinitionDraftEntity)

    /**
     * Returns how many of the given drafts were deleted, matched by primary key.
     */
    @Delete
    fun deleteDefinitionDraft(vararg definitionDraft: DefinitionDraftEntity): Int

    @Query("SELECT * FROM term_definition_draft WHERE term_status_id = 4 LIMIT 10")
    fun getTermDefinitionDrafts(): List<DefinitionDraftEntity>

    @Query("UPDATE term_definition_draft SET term_status_id= :draftStatus WHERE server_term_details_id= :termDetailId ")
    fun updateDefinitionDraftStatus(draftStatus: Int, termDetailId: Int)

    /**
     * Overload of the entity delete: removes drafts by server id only when they also belong to
     * userId.
     */
    @Query("DELETE FROM term_definition_draft WHERE server_term_details_id = :termDetailId AND user_id = :userId ")
    fun deleteDefinitionDraft(userId: Int, termDetailId: Int)

    @Query("SELECT term_name FROM terms WHERE term_id = :termId LIMIT 1")
    fun getTermName(termId: Int): LiveData<String>

    @Query("SELECT term_name FROM terms WHERE term_id = :termId LIMIT 1")
    fun getTermNameById(termId: Int): String

    @Query("SELECT username FROM term_users WHERE user_id = :userId LIMIT 1")
    fun getUsername(userId: Int): LiveData<String>

    /**
     * Draws one random detail with views >= 10000 on every call; its term_detail_id can be passed
     * to getWordOfTheDay.
     */
    @Query("SELECT term_details.term_id, term_detail_id FROM term_details INNER JOIN terms ON terms.term_id = term_details.term_id WHERE term_details.status_id = 1 AND views >= 10000 AND class_id != 2 ORDER BY random() LIMIT 1")
    fun generateLocalWordOfTheDay(): DefinitionIDPojo

    @Query("SELECT term_details.term_id, term_detail_id, term_name, term_definition, term_translation, eg_sentences, term_details.user_id, username, term_details.date_added, filename, folder_path FROM terms " +
            "INNER JOIN term_details ON term_details.term_id = terms.term_id " +
            "INNER JOIN term_users ON term_users.user_id = term_details.user_id " +
            "LEFT JOIN term_audio ON term_audio.term_id= term_details.term_id " +
            "WHERE term_detail_id = :termDetailsId AND (status=1 AND class_id != 2) LIMIT 1")
    fun getWordOfTheDay(termDetailsId: Int): WordOfTheDayPojo

    @Query("SELECT * FROM term_vote_queue LIMIT 25")
    fun getTermVotesFromQueue(): LiveData<List<TermVoteQueueEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTermVoteIntoQueue(vote: TermVoteQueueEntity): Long

    @Delete
    fun deleteTermVoteFromQueue(vararg termVote: TermVoteQueueEntity): Int


    @Query("SELECT * FROM term_audio_queue LIMIT 5")
    fun getTermAudioPendingUploads(): List<TermAudioQueueEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTermAudioIntoQueue(audio: TermAudioQueueEntity): Long

    @Delete
    fun deleteTermAudioFromQueue(vararg termAudio: TermAudioQueueEntity): Int
}
