/*
 * One page of full TermDefinitionGson items with the offset, limit and link fields for paging, as
 * Gson reads it from JSON.
 */
package com.beltato.network.vo.gson.dictionary.terms.definition

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DefinitionListGson {
    @Expose
    @SerializedName("first_href")
    var firstHref: String? = null

    @Expose
    @SerializedName("next_href")
    var nextHref: String? = null

    /**
     * Typed String, unlike offset and limit, so Gson reads a numeric JSON value here as text, and
     * it must be parsed before it is used as a number.
     */
    @Expose
    @SerializedName("next_offset")
    var nextOffset: String? = null

    @Expose
    @SerializedName("offset")
    var offset: Int? = null

    @Expose
    @SerializedName("previous_href")
    var previousHref: String? = null

    @Expose
    @SerializedName("definition_gson")
    var definitionGson: List<TermDefinitionGson>? = null

    @Expose
    @SerializedName("limit")
    var limit: Int? = null
}
