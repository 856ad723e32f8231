/*
 * Room entity linking an audio file, stored as a folder path and a file name, to a term. The
 * foreign key requires term_id to exist in TermEntity's term_id, and the index on term_id speeds
 * that check.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = TermAudioEntity.TABLE_NAME,
        foreignKeys = [
            ForeignKey(entity = TermEntity::class,
                    parentColumns = ["term_id"],
                    childColumns = ["term_id"])
        ],
        indices = [Index(value = ["term_id"])])
/**
 * With autoGenerate, Room treats an id of 0 as unset and lets SQLite assign the key.
 */
class TermAudioEntity(

        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = COL_AUDIO_ID)
        var id: Int = 0,

        @ColumnInfo(name = COL_TERM_ID)
        var termId: Int = 0,

        @ColumnInfo(name = COL_FOLDER_PATH)
        var folderPath: String? = null,

        @ColumnInfo(name = COL_FILENAME)
        var fileName: String? = null) {


    companion object {
        const val TABLE_NAME = "term_audio"
        const val COL_AUDIO_ID = "audio_id"
        const val COL_TERM_ID = "term_id"
        const val COL_FOLDER_PATH = "folder_path"
        const val COL_FILENAME = "filename"

        /**
         * Leaves audio_id out so SQLite generates it; bind term_id, folder path and filename in
         * that order.
         */
        var INSERT_SQL = "INSERT INTO $TABLE_NAME " +
                "($COL_TERM_ID, $COL_FOLDER_PATH, $COL_FILENAME)" +
                " VALUES (?, ?, ?);"
    }
}
