/*
 * Holds one page of terms plus its paging data as Gson reads it from JSON; each element is a
 * BaseTermGson, so its fields are available but not the definition data from the subclasses.
 */
package com.beltato.network.vo.gson.dictionary.terms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseTermListGson {

    /**
     * Gson fills this from the key base_term_list_gson; the list is null when that key is absent.
     */
    @SerializedName("base_term_list_gson")
    @Expose
    var baseTermListGson: List<BaseTermGson>? = null
    @SerializedName("first_href")
    @Expose
    var firstHref: String? = null
    @SerializedName("limit")
    @Expose
    var limit: Int? = null
    @SerializedName("next_href")
    @Expose
    var nextHref: String? = null
    @SerializedName("next_offset")
    @Expose
    var nextOffset: Int? = null
    @SerializedName("offset")
    @Expose
    var offset: Int? = null
    @SerializedName("previous_href")
    @Expose
    var previousHref: String? = null

}
