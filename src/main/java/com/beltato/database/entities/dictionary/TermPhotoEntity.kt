/*
 * Describes a term photo row for Room, linked to a term and to a status, plus a raw insert
 * statement for the same table.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * Both parent rows must exist before a photo row is written. The term parent's column is named
 * with a bare string, so it has to be kept in step with the term table by hand. Each child column
 * gets its own index, so lookups by term or by status need not scan the whole table.
 */
@Entity(tableName = TermPhotoEntity.TABLE_NAME, foreignKeys = arrayOf(
        ForeignKey(entity = TermEntity::class,
                parentColumns = ["term_id"],
                childColumns = [TermPhotoEntity.COL_TERM_ID]),
        ForeignKey(entity = TermStatusEntity::class,
                parentColumns = [TermStatusEntity.COL_STATUS_ID],
                childColumns = [TermPhotoEntity.COL_STATUS_ID])),
        indices = arrayOf(
                Index(value = [TermPhotoEntity.COL_TERM_ID]),
                Index(value = [TermPhotoEntity.COL_STATUS_ID])
        ))
/**
 * id stays null until Room generates it on insert. statusID defaults to 1, the approved code
 * parsed from its string constant.
 */
class TermPhotoEntity(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = TermPhotoEntity.COL_PHOTO_ID)
        var id: Int? = null,
        @ColumnInfo(name = TermPhotoEntity.COL_TERM_ID)
        var termId: Int = 0,
        @ColumnInfo(name = TermPhotoEntity.COL_PHOTO_PATH)
        var photoPath: String? = null,
        @ColumnInfo(name = TermPhotoEntity.COL_PHOTO_CAPTION)
        var photoCaption: String? = null,
        @ColumnInfo(name = TermPhotoEntity.COL_STATUS_ID)
        var statusID: Int = TermStatusEntity.VAL_APPROVED.toInt()
) {

    companion object {

        const val TABLE_NAME = "term_photo" //table name
        const val COL_PHOTO_ID = "photo_id" //ID column - primary key
        const val COL_TERM_ID = "term_id" //Term ID column - foreign key
        const val COL_PHOTO_PATH = "photo_path" //Photo path column
        const val COL_PHOTO_CAPTION = "photo_caption" //Photo caption column
        const val COL_STATUS_ID = "status" //Status ID column - foreign key

        /**
         * The approved status is spliced in as a literal, which leaves three placeholders, bound
         * in order as term id, path and caption. photo_id is left out, so the database assigns it.
         */
        var INSERT_SQL = "INSERT INTO $TABLE_NAME " +
                "($COL_TERM_ID, $COL_PHOTO_PATH, $COL_PHOTO_CAPTION, $COL_STATUS_ID) " +
                "VALUES (?, ?, ?, ${TermStatusEntity.VAL_APPROVED});"

    }

}
