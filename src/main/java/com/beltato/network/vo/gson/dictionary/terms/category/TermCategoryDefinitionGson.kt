/*
 * Pairs a category's tag info with the short definition rows listed under it; either stays null
 * when its JSON key is missing.
 */
package com.beltato.network.vo.gson.dictionary.terms.category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.network.vo.gson.dictionary.terms.definition.MiniTermDefinitionGson

class TermCategoryDefinitionGson {
    @Expose
    @SerializedName("tag_info")
    var tagInfo: TermCatetgoryGson? = null

    @Expose
    @SerializedName("definition_listing")
    var definitionListing: List<MiniTermDefinitionGson>? = null
}
