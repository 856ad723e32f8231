/*
 * Holds one Room query row that pairs a term with its definition, translation, stored photo path
 * and the date it was added.
 */
package com.beltato.database.vo.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Ignore

import java.util.Date

class CategoryDefinitionPojo(@ColumnInfo(name = "term_id") var termId: Int? = 0,
                                  @ColumnInfo(name = "term_name") var termName: String? = null,
                                  @ColumnInfo(name = "term_definition") var termDefinition: String? = null,
                                  @ColumnInfo(name = "term_translation") var termTranslation: String? = null,
                                  @ColumnInfo(name = "photo_path") var photoPath: String? = null,
                                  @Ignore var photoUrl: String? = null,
                                  @ColumnInfo(name = "date_added") var date_added: Date? = Date())
