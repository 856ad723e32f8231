/*
 * Adds a single definition to the base term fields, and maps the pair into a word-of-the-day pojo.
 */
package com.beltato.network.vo.gson.dictionary.terms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.database.vo.dictionary.WordOfTheDayPojo
import com.beltato.network.vo.gson.dictionary.terms.definition.TermDefinitionGson

class TermGson : BaseTermGson() {

    @SerializedName("definition_gson")
    @Expose
    var definitionGson: TermDefinitionGson? = null

    companion object {
        /**
         * The definition fields are read through safe calls, so a missing definitionGson leaves
         * all of them null. Unlike mapName, termId is passed through without a 0 default, and the
         * audio URL comes from the base term, not from the definition.
         */
        fun mapWordOfTheDay(t: TermGson) = WordOfTheDayPojo(
            termDetailsId = t.definitionGson?.termDetailsId,
            termId = t.termId,
            termName = t.termName,
            userId = t.definitionGson?.userId,
            username = t.definitionGson?.username,
            termDefinition = t.definitionGson?.termDefinition,
            termTranslation = t.definitionGson?.termTranslation,
            egSentences = t.definitionGson?.egSentences,
            audioUrl = t.termAudio
        )
    }


}
