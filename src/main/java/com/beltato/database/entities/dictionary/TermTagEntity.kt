/*
 * Links a tag type to a term detail and its term, one row per tag and detail pair, with a raw
 * insert statement in the entity's column order.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index

/**
 * The composite key lets a given tag attach to a given term detail at most once, so a plain insert
 * of a repeated pair fails on the key. Tag id leads the key, so only the term and detail ids get
 * separate indexes. The detail and term parents are named with bare strings that must match their
 * tables' columns.
 */
@Entity(tableName = TermTagEntity.TABLE_NAME,
        foreignKeys = arrayOf(
                ForeignKey(entity = TermTagTypesEntity::class,
                        parentColumns = [TermTagTypesEntity.COL_TAG_ID],
                        childColumns = [TermTagEntity.COL_TAG_ID]),
                ForeignKey(entity = TermDetailsEntity::class,
                        parentColumns = ["term_detail_id"],
                        childColumns = [TermTagEntity.COL_TERM_DETAILS_ID]),
                ForeignKey(entity = TermEntity::class,
                        parentColumns = ["term_id"],
                        childColumns = [TermTagEntity.COL_TERM_ID])
        ),
        indices = arrayOf(
                Index(value = [TermTagEntity.COL_TERM_ID]),
                Index(value = [TermTagEntity.COL_TERM_DETAILS_ID])
        ),
        primaryKeys = [TermTagEntity.COL_TAG_ID, TermTagEntity.COL_TERM_DETAILS_ID])
class TermTagEntity(
        @ColumnInfo(name = TermTagEntity.COL_TAG_ID)
        var tagId: Int = 0,
        @ColumnInfo(name = TermTagEntity.COL_TERM_DETAILS_ID)
        var termDetailsId: Int = 0,
        @ColumnInfo(name = TermTagEntity.COL_TERM_ID)
        var termId: Int = 0
) {

    companion object {

        const val TABLE_NAME = "term_tags" //table name
        const val COL_TAG_ID = "term_tag_id" //Tag ID column - foreign key
        const val COL_TERM_ID = "term_id" //TermEntity id column - foreign key
        const val COL_TERM_DETAILS_ID = "term_details_id" //Term details id column - foreign key

        /**
         * The placeholders bind tag id, detail id and term id, in that order.
         */
        var INSERT_SQL = "INSERT INTO $TABLE_NAME " +
                "($COL_TAG_ID, $COL_TERM_DETAILS_ID, $COL_TERM_ID) " +
                "VALUES (?, ?, ?);"

    }

}
