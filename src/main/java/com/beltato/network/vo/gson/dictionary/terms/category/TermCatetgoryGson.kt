/*
 * Gson model of one term category (tag id, name, uri and thumbnail), with a companion mapper that
 * turns it into the database row type.
 */
package com.beltato.network.vo.gson.dictionary.terms.category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.database.vo.dictionary.TermCategoriesPojo

class TermCatetgoryGson {
    @Expose
    @SerializedName("tag_uri")
    var tagUri: String? = null

    @Expose
    @SerializedName("term_tag_id")
    var termTagId: Int? = null

    @Expose
    @SerializedName("term_tag_name")
    var termTagName: String? = null

    @Expose
    @SerializedName("thumbnail")
    var thumbnail: String? = null

    companion object {
        /**
         * Copies the fields one to one with no null checks or defaults, so termTagId becomes id
         * and thumbnail becomes thumbnailUrl.
         */
        fun map(cat: TermCatetgoryGson): TermCategoriesPojo =
            TermCategoriesPojo(
                id = cat.termTagId,
                tagName = cat.termTagName,
                tagUri = cat.tagUri,
                thumbnailUrl = cat.thumbnail
            )
    }
}
