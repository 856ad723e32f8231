/*
 * Post body for a new term definition, built from a saved draft entity.
 */
package com.beltato.network.vo.post

import com.beltato.database.entities.dictionary.DefinitionDraftEntity

data class TermDefinitionPost(

    var user_id: Int? = null,
    var term_name: String? = null,
    var translation: String? = null,
    var definition: String? = null,
    var example_sentences: String? = null

) {

    companion object {
        /**
         * Passes the draft fields by position, so user ID, name, translation, definition and
         * example sentences must stay in this constructor order.
         */
        fun map(d: DefinitionDraftEntity): TermDefinitionPost {
            return TermDefinitionPost(
                d.userID,
                d.termName,
                d.termTranslation,
                d.termDefinition,
                d.egSentences
            )
        }
    }
}
