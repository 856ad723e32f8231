/*
 * Adds a list of definitions to the base term fields, and turns that list into database entities.
 * Both methods walk definitionGson in order, convert each element with its own converter, and
 * throw on a null result. The exception is caught and logged, and nothing is rethrown to the
 * caller.
 */
package com.beltato.network.vo.gson.dictionary.terms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.database.entities.dictionary.TermDetailsEntity
import com.beltato.database.entities.dictionary.TermUsersEntity
import com.beltato.network.vo.gson.dictionary.terms.definition.TermDefinitionGson
import com.beltato.utilities.helpers.Logga

class TermListGson : BaseTermGson() {

    @SerializedName("definition_gson")
    @Expose
    var definitionGson: List<TermDefinitionGson>? = null

    /**
     * Returns null when definitionGson is null and an empty list when definitionGson is empty;
     * otherwise it returns one entity per definition, in the same order.
     */
    fun toTermDetailsEntityList(): List<TermDetailsEntity>? {
        var returnValue: List<TermDetailsEntity>? = null
        try {
            definitionGson?.let {
                val tempList = mutableListOf<TermDetailsEntity>()
                returnValue = tempList
                it.forEach { input -> tempList += input.toTermDetailsEntity() ?: throw IllegalArgumentException("toTermDetailsEntity conversion failed, value is null") }
            }
        } catch (e: Exception) {
            Logga.e(e)
        }
        return returnValue
    }

    /**
     * Uses the same pattern over the same definitions, making one user entity per definition, so a
     * user who wrote several definitions appears more than once.
     */
    fun toTermDetailsUsersEntityList(): List<TermUsersEntity>? {
        var returnValue: List<TermUsersEntity>? = null
        try {
            definitionGson?.let {
                val tempList = mutableListOf<TermUsersEntity>()
                returnValue = tempList
                it.forEach { input -> tempList += input.toTermUsersEntity() ?: throw IllegalArgumentException("toTermUsersEntity conversion failed, value is null") }
            }
        } catch (e: Exception) {
            Logga.e(e)
        }
        return returnValue
    }


}
