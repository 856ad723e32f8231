/*
 * Gson model of a short term definition read from JSON, with two companion mappers that turn it
 * into different database row types. Both take the same input, but each keeps a different subset
 * of its fields for the row it builds.
 */
package com.beltato.network.vo.gson.dictionary.terms.definition

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.database.vo.dictionary.CategoryDefinitionPojo
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo

class MiniTermDefinitionGson {
    @Expose
    @SerializedName("term_name")
    var termName: String? = null

    @Expose
    @SerializedName("term_id")
    var termId: Int? = null

    @Expose
    @SerializedName("photo_path")
    var photoPath: String? = null

    @Expose
    @SerializedName("term_definition")
    var termDefinition: String? = null

    @Expose
    @SerializedName("term_translation")
    var termTranslation: String? = null

    @Expose
    @SerializedName("eg_sentences")
    var egSentences: String? = null

    companion object {
        /**
         * Category row: keeps photoPath (as photoUrl) but drops egSentences.
         */
        fun map(def: MiniTermDefinitionGson): CategoryDefinitionPojo =
            CategoryDefinitionPojo(
                termId = def.termId,
                termName = def.termName,
                termDefinition = def.termDefinition,
                termTranslation = def.termTranslation,
                photoUrl = def.photoPath
            )

        /**
         * Details row: keeps egSentences but drops photoPath; every value is copied as is, so null
         * fields pass straight through to the row.
         */
        fun mapDef(d: MiniTermDefinitionGson): DefinitionDetailsPojo =
            DefinitionDetailsPojo(
                termId = d.termId,
                termName = d.termName,
                termTranslation = d.termTranslation,
                termDefinition = d.termDefinition,
                egSentences = d.egSentences
            )
    }
}
