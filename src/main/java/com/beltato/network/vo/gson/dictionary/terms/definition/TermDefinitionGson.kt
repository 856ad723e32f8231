/*
 * Reads one term definition from JSON and turns it into a TermDetailsEntity, a TermUsersEntity, or
 * (through the companion map) a DefinitionDetailsPojo. Both entity converters check required
 * fields with elvis-throw, catch any exception, log it through Logga.e and return null. The entity
 * converters use user_Id (JSON user_id), while map uses userId (JSON addby_user_id).
 */
package com.beltato.network.vo.gson.dictionary.terms.definition

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.database.entities.dictionary.TermDetailsEntity
import com.beltato.database.entities.dictionary.TermStatusEntity
import com.beltato.database.entities.dictionary.TermUsersEntity
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.parseMySQLDate

class TermDefinitionGson {

    @SerializedName("lexical_id")
    @Expose
    var lexicalId: Int? = null

    /**
     * Filled from user_id, and both entity converters require it.
     */
    @SerializedName("user_id")
    @Expose
    var user_Id: Int? = null

    /**
     * Filled from addby_user_id and read by map; the entity converters use user_Id instead.
     */
    @SerializedName("addby_user_id")
    @Expose
    var userId: Int? = null

    @SerializedName("term_id")
    @Expose
    var termId: Int? = null

    @SerializedName("term_details_id")
    @Expose
    var termDetailsId: Int? = null

    @SerializedName("term_definition")
    @Expose
    var termDefinition: String? = null

    @SerializedName("term_translation")
    @Expose
    var termTranslation: String? = null

    @SerializedName("votes_up")
    @Expose
    var votesUp: String? = null

    @SerializedName("votes_down")
    @Expose
    var votesDown: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("dated_added")
    @Expose
    var datedAdded: String? = null

    @SerializedName("term_name")
    @Expose
    var termName: String? = null

    @SerializedName("version")
    @Expose
    var version: String? = null

    @SerializedName("eg_sentences")
    @Expose
    var egSentences: String? = null

    /**
     * Returns null when termDetailsId, termId, user_Id, lexicalId or the parsed date is missing,
     * while termDefinition, termTranslation and egSentences may stay null. Any exception raised
     * along the way, including one from the date parser, also gives null after logging.
     */
    fun toTermDetailsEntity(): TermDetailsEntity? {
        return try {
            val detailsId = termDetailsId
                    ?: throw IllegalArgumentException("termDetailsId cannot be null")
            val termIdValue = termId ?: throw IllegalArgumentException("Term Id cannot be null")
            val userIdValue = user_Id ?: throw IllegalArgumentException("User Id cannot be null")
            val lexicalIdValue = lexicalId
                    ?: throw IllegalArgumentException("lexicalId cannot be null")
            // A null from parseMySQLDate is handled the same as an absent datedAdded and throws.
            val date = datedAdded?.parseMySQLDate()
                    ?: throw IllegalArgumentException("date added cannot be null")
            // Each entity built here gets approved status, whatever votesUp or votesDown hold.
            TermDetailsEntity(detailsId, termIdValue, userIdValue, termDefinition, termTranslation, egSentences, lexicalIdValue, TermStatusEntity.VAL_APPROVED.toInt(), date)
        } catch (e: Exception) {
            Logga.e(e)
            null
        }
    }

    /**
     * Only user_Id is required, and a null username is passed through.
     */
    fun toTermUsersEntity(): TermUsersEntity? {
        return try {
            val userIdValue = user_Id
                    ?: throw IllegalArgumentException("User Id cannot be null")
            TermUsersEntity(userIdValue, username)
        } catch (e: Exception) {
            Logga.e(e)
            null
        }
    }

    companion object {
        /**
         * Copies fields without checks, so nulls reach DefinitionDetailsPojo unchanged. A null
         * datedAdded reaches JpUtil.parseMySQLDate as an empty string.
         */
        fun map(g: TermDefinitionGson): DefinitionDetailsPojo {
            return DefinitionDetailsPojo(
                    g.termDetailsId,
                    g.termId,
                    g.termName,
                    g.userId,
                    g.username,
                    g.votesUp,
                    g.votesDown,
                    g.termDefinition,
                    g.termTranslation,
                    g.egSentences,
                    JpUtil.parseMySQLDate(g.datedAdded.orEmpty()))
        }
    }
}
