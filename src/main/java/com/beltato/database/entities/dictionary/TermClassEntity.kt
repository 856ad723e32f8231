/*
 * Room entity for the term_class lookup table mapping a class id to its name, with a raw
 * INSERT_SQL whose placeholders take id, then name.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = TermClassEntity.TABLE_NAME)
class TermClassEntity(
        @PrimaryKey
        @ColumnInfo(name = COL_CLASS_ID)
        var id: Int? = null,

        @ColumnInfo(name = COL_CLASS_NAME)
        var className: String? = null) {

    companion object {
        const val TABLE_NAME = "term_class"
        const val COL_CLASS_ID = "class_id"
        const val COL_CLASS_NAME = "class_name"

        var INSERT_SQL = "INSERT INTO $TABLE_NAME " +
                "($COL_CLASS_ID, $COL_CLASS_NAME)" +
                " VALUES (?, ?);"

        /**
         * These ids are strings while the id column is an Int, so comparing them needs a
         * conversion such as toInt.
         */
        const val VAL_SLANG= "3"
        const val VAL_VULGAR= "2"
        const val VAL_UNDEFINED= "1"
        const val VAL_JAMAICAN_PROVERB= "4"
    }
}
