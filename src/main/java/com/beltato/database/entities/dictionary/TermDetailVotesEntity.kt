/*
 * Maps one user's vote on one term detail to a row of term_detail_votes. The row is keyed by the
 * pair of detail id and user id, so each user holds at most one row per detail. A queued vote
 * becomes a row through map, and INSERT_SQL writes the same row by raw statement, binding its five
 * values in column order.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity
import java.util.Date

/**
 * The primary key's index starts with term_details_id, which covers that foreign key. user_id is
 * only second in it, so it gets its own index for lookups and parent checks by user alone.
 */
@Entity(tableName = TermDetailVotesEntity.TABLE_NAME, primaryKeys = [TermDetailVotesEntity.COL_TERM_DETAILS_ID, TermDetailVotesEntity.COL_USER_ID],
        foreignKeys = [
            ForeignKey(entity = TermUsersEntity::class,
                    parentColumns = ["user_id"],
                    childColumns = [TermDetailVotesEntity.COL_USER_ID]
            ),
            ForeignKey(entity = TermDetailsEntity::class,
                    parentColumns = [TermDetailsEntity.COL_TERM_DETAILS_ID],
                    childColumns = [TermDetailVotesEntity.COL_TERM_DETAILS_ID]
            )],
        indices = [Index(value = [TermDetailVotesEntity.COL_USER_ID])]
)
/**
 * date_added defaults to the moment the object is built, so a row made with no arguments is
 * stamped with its creation time.
 */
class TermDetailVotesEntity(termDetailsId: Int = 0, userId: Int = 0, votesUp: Int = 0, votesDown: Int = 0,
                            date_added: Date? = Date()) {

    @ColumnInfo(name = COL_TERM_DETAILS_ID)
    var termDetailsId = termDetailsId

    @ColumnInfo(name = COL_USER_ID)
    var userId = userId

    @ColumnInfo(name = COL_VOTES_UP)
    var votesUp = votesUp

    @ColumnInfo(name = COL_VOTES_DOWN)
    var votesDown = votesDown

    @ColumnInfo(name = COL_DATE_ADDED)
    var date_added: Date? = date_added

    companion object {

        const val TABLE_NAME = "term_detail_votes"
        const val COL_TERM_DETAILS_ID = "term_details_id"
        const val COL_USER_ID = "user_id"
        const val COL_VOTES_UP = "votes_up"
        const val COL_VOTES_DOWN = "votes_down"
        const val COL_DATE_ADDED = "date_added"

        var INSERT_SQL = "INSERT INTO $TABLE_NAME ($COL_TERM_DETAILS_ID, $COL_USER_ID, $COL_VOTES_UP, $COL_VOTES_DOWN, $COL_DATE_ADDED) VALUES (?, ?, ?, ?, ?);"

        /**
         * Turns one queued vote into a row counting a single vote. VAL_UP gives votesUp 1 and
         * votesDown 0; any other voteType, including an unknown value, gives votesDown 1 and
         * votesUp 0. date_added is not taken from the queue entry but is the time map runs.
         */
        fun map(t: TermVoteQueueEntity): TermDetailVotesEntity {
            val entity = TermDetailVotesEntity()
            entity.termDetailsId = t.termDetailsId
            entity.userId = t.userId

            when (t.voteType) {
                TermVoteQueueEntity.VAL_UP -> {
                    entity.votesUp = 1
                }
                else -> {
                    entity.votesDown = 1
                }
            }

            return entity
        }
    }
}
