/*
 * Holds a minimal Room row with just a term's id and name.
 */
package com.beltato.database.vo.dictionary

import android.arch.persistence.room.ColumnInfo

class TermNamePojo (@ColumnInfo(name = "term_id") var termId: Int = 0,
                            @ColumnInfo(name = "term_name") var termName: String? = null)
