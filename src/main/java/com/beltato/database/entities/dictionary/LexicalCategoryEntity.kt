/*
 * Room entity for the lexical_category lookup table, mapping an id to a name.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = LexicalCategoryEntity.TABLE_NAME)
class LexicalCategoryEntity(
        @PrimaryKey
        @ColumnInfo(name = COL_LEXICAL_ID)
        var id: Int? = null,

        @ColumnInfo(name = COL_LEXICAL_NAME)
        var lexicalName: String? = null) {

    companion object {
        const val TABLE_NAME = "lexical_category"
        const val COL_LEXICAL_ID = "lexical_id"
        const val COL_LEXICAL_NAME = "lexical_name"

        var INSERT_SQL = "INSERT INTO $TABLE_NAME " +
                "($COL_LEXICAL_ID, $COL_LEXICAL_NAME)" +
                " VALUES (?, ?);"
    }
}
