/*
 * Holds one blog entry as Gson reads it from JSON; each property is filled from the snake_case key
 * in its SerializedName and stays null when that key is missing.
 */
package com.beltato.network.vo.gson.dictionary.blog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlogPostGson {

    /**
     * The date arrives as raw text and is never parsed here.
     */
    @SerializedName("date_added")
    @Expose
    var dateAdded: String? = null
    @SerializedName("entry_id")
    @Expose
    var entryId: String? = null
    @SerializedName("entry_summary")
    @Expose
    var entrySummary: String? = null
    @SerializedName("entry_thumbnail")
    @Expose
    var entryThumbnail: String? = null
    @SerializedName("entry_title")
    @Expose
    var entryTitle: String? = null
    @SerializedName("entry_url_title")
    @Expose
    var entryUrlTitle: String? = null
    @SerializedName("url")
    @Expose
    var url: String? = null

}
