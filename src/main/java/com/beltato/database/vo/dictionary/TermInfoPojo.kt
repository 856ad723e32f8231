/*
 * Holds one Room row of a term's details: its class id and name, term name, pronunciation, a
 * folder path and file name, and a photo path.
 */
package com.beltato.database.vo.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Ignore

class TermInfoPojo (@ColumnInfo(name = "term_id") var termId: Int = 0,
                            @ColumnInfo(name = "class_id") var classId: Int = 0,
                            @ColumnInfo(name = "class_name") var className: String? = null,
                            @ColumnInfo(name = "term_name") var termName: String? = null,
                            @ColumnInfo(name = "pronunciation") var pronunciation: String? = null,
                            @ColumnInfo(name = "folder_path") var folderPath: String? = null,
                            @ColumnInfo(name = "filename") var fileName: String? = null,
                            @ColumnInfo(name = "photo_path") var photoPath: String? = null,
                            @Ignore var photoUrl: String? = null,
                            @Ignore var audioUrl: String? = null)
