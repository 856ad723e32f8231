/*
 * Describes one alternative spelling of a term as a Room row, with a raw insert statement for the
 * same table.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * term_id is a bare string, so it has to match the term table's column by hand. The index keeps
 * lookups of a term's spellings from scanning the whole table.
 */
@Entity(tableName = TermSpellingEntity.TABLE_NAME, foreignKeys = [ForeignKey(entity = TermEntity::class,
        parentColumns = ["term_id"],
        childColumns = [TermSpellingEntity.COL_TERM_ID])],
        indices = [Index(value = [TermSpellingEntity.COL_TERM_ID])])
class TermSpellingEntity(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = TermSpellingEntity.COL_SPELLING_ID)
        var id: Int = 0,
        @ColumnInfo(name = TermSpellingEntity.COL_TERM_ID)
        var termId: Int = 0,
        @ColumnInfo(name = TermSpellingEntity.COL_SPELLING_NAME)
        var spellingName: String? = null
) {

    companion object {

        const val TABLE_NAME = "term_spelling" //table name
        const val COL_SPELLING_ID = "spelling_id" //ID column - primary key
        const val COL_TERM_ID = "term_id" //Term ID column - foreign key
        const val COL_SPELLING_NAME = "spelling_name" //Spelling name column

        /**
         * spelling_id is left out, so the database assigns it. The placeholders bind the term id
         * first, then the spelling.
         */
        var INSERT_SQL = "INSERT INTO $TABLE_NAME " +
                "($COL_TERM_ID, $COL_SPELLING_NAME) " +
                "VALUES (?, ?);"

    }

}
