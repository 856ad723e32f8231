/*
 * Holds one audio pronunciation record as Gson reads it from JSON; every field is nullable and
 * defaults to null.
 */
package com.beltato.network.vo.gson.dictionary.terms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AudioPronunciationGson {
    @SerializedName("audio_id")
    @Expose
    var audioId: Int? = null

    @SerializedName("file_name")
    @Expose
    var fileName: String? = null

    @SerializedName("folder_path")
    @Expose
    var folderPath: String? = null

    /**
     * term_id is read as a String here, but BaseTermGson reads it as Int.
     */
    @SerializedName("term_id")
    @Expose
    var termId: String? = null

    @SerializedName("user_id")
    @Expose
    var userId: String? = null
}
