/*
 * Declares the Room table of audio file paths, where each row ties one term to one user. The table
 * key is generated on insert. Both link columns are foreign keys into the users and terms tables.
 * Each link column has its own index.
 */
package com.beltato.database.entities.dictionary.queues

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.beltato.database.entities.dictionary.TermEntity
import com.beltato.database.entities.user.UserEntity

/**
 * The indexes are not unique, so one user may hold several rows for the same term. The indexes
 * also back the foreign-key columns, which Room otherwise flags for full-table scans.
 */
@Entity(
        tableName = TermAudioQueueEntity.TABLE_NAME,
        indices = [
            Index(value = [TermAudioQueueEntity.COL_TERM_ID], unique = false),
            Index(value = [TermAudioQueueEntity.COL_USER_ID], unique = false)
        ],
        foreignKeys = arrayOf(
                ForeignKey(entity = UserEntity::class, parentColumns = arrayOf<String>("user_id"), childColumns = arrayOf(TermAudioQueueEntity.COL_USER_ID)),
                ForeignKey(entity = TermEntity::class, parentColumns = arrayOf<String>("term_id"), childColumns = arrayOf(TermAudioQueueEntity.COL_TERM_ID))
        ))
class TermAudioQueueEntity (
        @ColumnInfo(name = COL_AUDIO_ID)
        @PrimaryKey(autoGenerate = true)
        var audioId: Int? = null,

        @ColumnInfo(name = COL_TERM_ID)
        var termId: Int = 0,

        @ColumnInfo(name = COL_USER_ID)
        var userId: Int = 0,

        @ColumnInfo(name = COL_FILEPATH)
        var filePath: String? = null
){

    companion object {
        const val TABLE_NAME = "term_audio_queue"

        const val COL_AUDIO_ID = "audio_id"
        const val COL_TERM_ID = "term_id"
        const val COL_USER_ID = "user_id"
        const val COL_FILEPATH = "file_path"
    }
}
