/*
 * Holds a lightweight Room row with only a term's id, name and date added, matched by column name.
 */
package com.beltato.database.vo.dictionary

import android.arch.persistence.room.ColumnInfo

import java.util.Date

class DefinitionDetailsMiniPojo(@ColumnInfo(name = "term_id") var termId: Int = 0,
                                    @ColumnInfo(name = "term_name")var termName: String? = null,
                                    @ColumnInfo(name = "date_added")var date_added: Date? = Date())
