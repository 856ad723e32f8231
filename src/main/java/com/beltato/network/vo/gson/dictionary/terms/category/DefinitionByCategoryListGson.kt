/*
 * Holds one page of definitions for a single term category as Gson reads it from JSON. The paging
 * fields surround a nested TermCategoryDefinitionGson, which carries both the category's tag info
 * and its definition rows.
 */
package com.beltato.network.vo.gson.dictionary.terms.category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DefinitionByCategoryListGson {
    @Expose
    @SerializedName("limit")
    var limit: Int? = null

    /**
     * Kept as an Int here; the field stays null when the JSON has no such key.
     */
    @Expose
    @SerializedName("next_offset")
    var nextOffset: Int? = null

    @Expose
    @SerializedName("offset")
    var offset: Int? = null

    @Expose
    @SerializedName("previous_href")
    var previousHref: String? = null

    @Expose
    @SerializedName("term_category_definition_gson")
    var termCategoryDefinitionGson: TermCategoryDefinitionGson? = null

    @Expose
    @SerializedName("first_href")
    var firstHref: String? = null

    @Expose
    @SerializedName("next_href")
    var nextHref: String? = null
}
