/*
 * Room data-access interface for syncing dictionary terms and for a local changelog queue.
 * Changelog rows enter through insertChangelog and are read newest first by
 * getUnreceivedChangeLogs while their message_recieved flag is 0. They drop out of that query once
 * markChangeLogAsReceived sets the flag to 1, so each fetched row must be marked after it is
 * handled or it is returned again.
 */
package com.beltato.database.dao.system

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.IGNORE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.beltato.database.entities.dictionary.TermDetailsEntity
import com.beltato.database.entities.dictionary.TermEntity
import com.beltato.database.entities.dictionary.TermUsersEntity
import com.beltato.database.entities.system.ChangeLogEntity
import com.beltato.database.vo.system.ChangelogPojo

@Dao
interface SystemDao {


    /**
     * Gets the highest term_detail_id by sorting descending and keeping one row.
     */
    @Query("SELECT term_detail_id FROM term_details ORDER BY term_detail_id DESC LIMIT 1;")
    fun getLastInsertedDetailsId(): Int

    /**
     * With IGNORE, a row whose key already exists is skipped and the returned row id is -1 instead
     * of a new id.
     */
    @Insert(onConflict = IGNORE)
    fun insertTermEntity(termEntity: TermEntity): Long

    @Update
    fun updateTermEntity(terms: List<TermEntity>)

    @Insert(onConflict = IGNORE)
    fun insertTermDetails(termDetails: List<TermDetailsEntity>)

    @Update
    fun updateTermDetails(termDetails: List<TermDetailsEntity>)

    @Insert(onConflict = IGNORE)
    fun insertTermUserEntites( termUser: List<TermUsersEntity>)

    @Insert(onConflict = IGNORE)
    fun insertTermUserEntity( termUser: TermUsersEntity): Long


    @Query("SELECT changelog_id, changelog_category_id, json_data FROM changelog " +
            "WHERE message_recieved =0 " +
            "ORDER BY changelog.date_added DESC " +
            "LIMIT :limit")
    fun getUnreceivedChangeLogs(limit:Int=10): List<ChangelogPojo>

    @Query("UPDATE changelog SET message_recieved=1 WHERE changelog_id= :changelogId")
    fun markChangeLogAsReceived(changelogId: Int)

    @Insert(onConflict = IGNORE)
    fun insertChangelog(log: ChangeLogEntity ): Long

    /**
     * Removes rows matched by primary key and returns how many were deleted.
     */
    @Delete
    fun deleteChangelog(vararg log: ChangeLogEntity): Int


    @Query("DELETE FROM changelog")
    fun deleteAllChangelog()

}
