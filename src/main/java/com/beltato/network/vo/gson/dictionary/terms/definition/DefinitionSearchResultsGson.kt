/*
 * A page of search results made of short MiniTermDefinitionGson rows under the definition_gson
 * key, with offset, limit, next_offset and link fields for paging.
 */
package com.beltato.network.vo.gson.dictionary.terms.definition

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DefinitionSearchResultsGson {
    @Expose
    @SerializedName("offset")
    var offset: Int? = null

    /**
     * Null when the key is missing, while an empty JSON array yields an empty list, so callers
     * must handle both cases.
     */
    @Expose
    @SerializedName("definition_gson")
    var definitionGson: List<MiniTermDefinitionGson>? = null

    @Expose
    @SerializedName("limit")
    var limit: Int? = null

    @Expose
    @SerializedName("next_href")
    var nextHref: String? = null

    @Expose
    @SerializedName("previous_href")
    var previousHref: String? = null

    @Expose
    @SerializedName("first_href")
    var firstHref: String? = null

    @Expose
    @SerializedName("next_offset")
    var nextOffset: Int? = null
}
