/*
 * Declares the Room table of pending up or down votes, with at most one row for each user and
 * term-details pair. The pair forms the composite primary key. Each half of the key is a foreign
 * key into the users or term-details table.
 */
package com.beltato.database.entities.dictionary.queues

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index

import com.beltato.database.entities.dictionary.TermDetailsEntity
import com.beltato.database.entities.user.UserEntity

@Entity(
        tableName = TermVoteQueueEntity.TABLE_NAME,
        primaryKeys = [TermVoteQueueEntity.COL_USER_ID, TermVoteQueueEntity.COL_TERM_DETAILS_ID],
        foreignKeys = arrayOf(
                ForeignKey(entity = UserEntity::class, parentColumns = arrayOf<String>("user_id"), childColumns = arrayOf(TermVoteQueueEntity.COL_USER_ID)),
                ForeignKey(entity = TermDetailsEntity::class, parentColumns = arrayOf<String>("term_detail_id"), childColumns = arrayOf(TermVoteQueueEntity.COL_TERM_DETAILS_ID))
        ),
        indices = [
            Index(value = [TermVoteQueueEntity.COL_USER_ID]),
            Index(value = [TermVoteQueueEntity.COL_TERM_DETAILS_ID])
        ]
)
class TermVoteQueueEntity (

        @ColumnInfo(name = COL_USER_ID)
        var userId: Int = 0,

        @ColumnInfo(name = COL_TERM_DETAILS_ID)
        var termDetailsId: Int = 0,

        @ColumnInfo(name = COL_VOTES_TYPE)
        var voteType: String? = null
){
    companion object {
        const val TABLE_NAME = "term_vote_queue"

        const val COL_USER_ID = "user_id"
        const val COL_TERM_DETAILS_ID = "term_details_id"
        const val COL_VOTES_TYPE = "votes_type"

        /**
         * These are the intended vote values stored in voteType.
         */
        const val VAL_UP = "up"
        const val VAL_DOWN = "down"
    }
}
