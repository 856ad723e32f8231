/*
 * Holds one Room row for a category tag: its id, name, URI and stored thumbnail path.
 */
package com.beltato.database.vo.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Ignore

class TermCategoriesPojo(@ColumnInfo(name = "tag_id") var id: Int? = 0,
                               @ColumnInfo(name = "tag_name") var tagName: String? = null,
                               @ColumnInfo(name = "tag_uri") var tagUri: String? = null,
                               @ColumnInfo(name = "thumbnail_path") var thumbnailPath: String?  = null,
                               @Ignore var thumbnailUrl: String? = null)
