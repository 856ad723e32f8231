/*
 * Declares a lookup table of changelog categories whose ids are chosen by the caller, not
 * generated. ChangeLogEntity rows refer to these ids through a foreign key.
 */
package com.beltato.database.entities.system

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(
        tableName = ChangeLogCategoryEntity.TABLE_NAME
)
class ChangeLogCategoryEntity (
        @ColumnInfo(name = COL_CATEGORY_ID)
        @PrimaryKey
        var id: Int=0,

        @ColumnInfo(name = COL_DESCRIPTION)
        var description: String? = null
) {
    companion object {
        /**
         * These are fixed category ids that a changelog row can carry in its category column.
         */
        const val VAL_NEW_DEFINITION = 1
        const val VAL_TERM_UPDATE = 2
        const val VAL_DEFINITION_UPDATE = 3

        /**
         * The placeholders bind in order as id, then description. The table and column names are
         * literal and must stay in step with the constants below.
         */
        var INSERT_SQL="INSERT INTO changelog_category (category_id, description) VALUES (?, ?);"
        const val TABLE_NAME = "changelog_category"
        const val COL_CATEGORY_ID = "category_id"
        const val COL_DESCRIPTION = "description"
    }
}
