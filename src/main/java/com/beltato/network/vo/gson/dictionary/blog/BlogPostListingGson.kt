/*
 * Holds one page of blog entries plus its paging data as Gson reads it from JSON; the entries sit
 * in a nullable list and the paging values are kept exactly as sent.
 */
package com.beltato.network.vo.gson.dictionary.blog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlogPostListingGson {

    /**
     * The JSON key blogs_gson differs from the property name; Gson matches on the annotation, so
     * renaming the property is harmless but changing the key string is not.
     */
    @SerializedName("blogs_gson")
    @Expose
    var blogPostGson: List<BlogPostGson>? = null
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
