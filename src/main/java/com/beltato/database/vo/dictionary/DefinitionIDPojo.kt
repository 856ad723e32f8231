/*
 * Holds only the definition-detail id and term id that Room reads from a query.
 */
package com.beltato.database.vo.dictionary

import android.arch.persistence.room.ColumnInfo

class DefinitionIDPojo (@ColumnInfo(name = "term_detail_id") var termDetailsId: Int? = null,
                                @ColumnInfo(name = "term_id") var termId: Int? = null)
