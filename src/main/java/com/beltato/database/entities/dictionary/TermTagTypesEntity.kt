/*
 * Describes a tag type row for Room, holding its name, URI, thumbnail path, category value, view
 * count and date added, with a raw insert statement.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import java.util.Date

/**
 * The primary key is not generated, so callers supply each tag id, both on the entity and in the
 * insert statement.
 */
@Entity(tableName = TermTagTypesEntity.TABLE_NAME)
class TermTagTypesEntity(
        @PrimaryKey
        @ColumnInfo(name = TermTagTypesEntity.COL_TAG_ID)
        var id: Int = 0,
        @ColumnInfo(name = TermTagTypesEntity.COL_TAG_NAME)
        var tagName: String? = null,
        @ColumnInfo(name = TermTagTypesEntity.COL_TAG_URI)
        var tagUri: String? = null,
        @ColumnInfo(name = TermTagTypesEntity.COL_THUMBNAIL_PATH)
        var thumbnailPath: String? = null,
        @ColumnInfo(name = TermTagTypesEntity.COL_IS_CATEGORY)
        var categoryStatus: Int = 0,
        @ColumnInfo(name = TermTagTypesEntity.COL_VIEWS)
        var views: Int = 0,
        @ColumnInfo(name = TermTagTypesEntity.COL_DATE_ADDED)
        var date_added: Date? = Date()
) {

    companion object {

        const val TABLE_NAME = "term_tag_types" //table name
        const val COL_TAG_ID = "tag_id" //Tag ID column - primary key
        const val COL_TAG_NAME = "tag_name" //Tag Name column
        const val COL_TAG_URI = "tag_uri" //Tag URI column
        const val COL_THUMBNAIL_PATH = "thumbnail_path" //Thumbnail path column
        const val COL_IS_CATEGORY = "is_category" //Category status column
        const val COL_VIEWS = "views" //View amount column
        /**
         * date_added defaults to the moment the object is built, not the moment it is saved.
         */
        const val COL_DATE_ADDED = "date_added" //Date column

        /**
         * Seven placeholders bind in column order: id, name, URI, thumbnail, category, views and
         * date.
         */
        var INSERT_SQL = "INSERT INTO $TABLE_NAME " +
                "($COL_TAG_ID, $COL_TAG_NAME, $COL_TAG_URI, $COL_THUMBNAIL_PATH, " +
                "$COL_IS_CATEGORY, $COL_VIEWS, $COL_DATE_ADDED) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?);"

    }

}
