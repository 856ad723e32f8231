/*
 * One page of term categories from JSON: the list of TermCatetgoryGson items plus the offset,
 * limit and link fields used for paging.
 */
package com.beltato.network.vo.gson.dictionary.terms.category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TermCatetgoryListGson {
    @Expose
    @SerializedName("term_category_list_gson")
    var termCategoryListGson: List<TermCatetgoryGson>? = null

    /**
     * Typed Any, so Gson stores whatever JSON value arrives: a string, a number as Double, an
     * object as a map, or null.
     */
    @Expose
    @SerializedName("first_href")
    var firstHref: Any? = null

    @Expose
    @SerializedName("previous_href")
    var previousHref: Any? = null

    @Expose
    @SerializedName("limit")
    var limit: Int? = null

    @Expose
    @SerializedName("next_offset")
    var nextOffset: Int? = null

    @Expose
    @SerializedName("next_href")
    var nextHref: String? = null

    @Expose
    @SerializedName("offset")
    var offset: Int? = null
}
