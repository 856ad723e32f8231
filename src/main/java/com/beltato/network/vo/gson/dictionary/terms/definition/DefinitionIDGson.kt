/*
 * Gson holder for the ids term_details_id and term_id, each null when absent.
 */
package com.beltato.network.vo.gson.dictionary.terms.definition

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DefinitionIDGson {

    @SerializedName("term_details_id")
    @Expose
    var termDetailsId: Int? = null
    @SerializedName("term_id")
    @Expose
    var termId: Int? = null
}
