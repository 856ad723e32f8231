package com.beltato.database.vo.user

import android.arch.persistence.room.ColumnInfo

import java.util.Date

/**
 * A submitted draft with the name of its status, as listed on the submissions tab.
 */
class DefinitionDraftPojo(@ColumnInfo(name = "draft_id") var draftId: Int? = null,
                          @ColumnInfo(name = "term_name") var termName: String? = null,
                          @ColumnInfo(name = "status_name") var statusName: String? = null,
                          @ColumnInfo(name = "term_status_id") var statusID: Int = 0,
                          @ColumnInfo(name = "date_added") var date_added: Date = Date())
