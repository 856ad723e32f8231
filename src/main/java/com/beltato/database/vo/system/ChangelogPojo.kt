/*
 * Maps a changelog row from Room, keeping its payload as unparsed JSON text in jsonData.
 */
package com.beltato.database.vo.system

import android.arch.persistence.room.ColumnInfo

class ChangelogPojo(
    @ColumnInfo(name="changelog_id")
    var id: Int = 0,
    @ColumnInfo(name="changelog_category_id")
    var category_id: Int = 0,
    @ColumnInfo(name="json_data")
    var jsonData: String? = null
)
