/*
 * Reads one page of a term listing from JSON, with paging links and offsets alongside the term
 * items, and converts those items into TermEntity rows. toTermsEntityList converts each
 * TermListGson in order and stops at the first one that yields null, logging the failure.
 */
package com.beltato.network.vo.gson.dictionary.terms.definition

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.database.entities.dictionary.TermEntity
import com.beltato.network.vo.gson.dictionary.terms.TermListGson
import com.beltato.utilities.helpers.Logga

class TermDefinitionListingGson {

    @SerializedName("first_href")
    @Expose
    var firstHref: String? = null

    @SerializedName("previous_href")
    @Expose
    var previousHref: String? = null

    @SerializedName("next_href")
    @Expose
    var nextHref: String? = null

    @SerializedName("offset")
    @Expose
    var offset: Int? = null

    @SerializedName("limit")
    @Expose
    var limit: Int? = null

    @SerializedName("next_offset")
    @Expose
    var nextOffset: Int? = null

    @SerializedName("terms_gson")
    @Expose
    var termsGson: MutableList<TermListGson>? = null

    /**
     * Returns null when terms_gson is absent and an empty list when it is empty. Otherwise it
     * returns the converted entities: if the second of three items fails, the result holds only
     * the first entity.
     */
    fun toTermsEntityList(): MutableList<TermEntity>? {
        var list: MutableList<TermEntity>? = null
        try {
            val gsonList = termsGson
            if (gsonList != null) {
                // entities converted before a failure stay in the returned list
                val entities = ArrayList<TermEntity>()
                // Set before the loop, so the catch path returns this same list rather than null.
                list = entities
                for (gson in gsonList) {
                    val entity = gson.toTermEntity()
                            ?: throw IllegalArgumentException("toTermEntity conversion failed, value is null")
                    entities.add(entity)
                }
            }
        } catch (e: Exception) {
            Logga.e(e)
        }
        return list
    }
}
