/*
 * Holds a dictionary term as Gson reads it from JSON, and turns it into database types. The
 * companion mappers build read-side pojos and replace missing ids with 0. toTermEntity and
 * toTermUsersEntity build entities that need certain fields: they throw on a missing or unparsable
 * value, catch it, log it through Logga and return null. The class is open so TermGson and
 * TermListGson can extend it and add definition data.
 */
package com.beltato.network.vo.gson.dictionary.terms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.database.entities.dictionary.TermEntity
import com.beltato.database.entities.dictionary.TermUsersEntity
import com.beltato.database.vo.dictionary.TermInfoPojo
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.parseMySQLDate

open class BaseTermGson {

    @SerializedName("date_added")
    @Expose
    var dateAdded: String? = null
    @SerializedName("pronunciation")
    @Expose
    var pronunciation: String? = null
    @SerializedName("term_audio")
    @Expose
    var termAudio: String? = null
    @SerializedName("term_class_id")
    @Expose
    var termClassId: Int? = null
    @SerializedName("term_class_name")
    @Expose
    var termClassName: String? = null
    @SerializedName("term_id")
    @Expose
    var termId: Int? = null
    @SerializedName("term_name")
    @Expose
    var termName: String? = null
    @SerializedName("term_photo")
    @Expose
    var termPhoto: String? = null
    @SerializedName("term_spellings")
    @Expose
    var termSpellings: List<String>? = null
    @SerializedName("user_id")
    @Expose
    var userId: String? = null
    @SerializedName("username")
    @Expose
    var username: String? = null
    @SerializedName("version")
    @Expose
    var version: String? = null
    @SerializedName("views")
    @Expose
    var views: String? = null

    companion object {

        /**
         * If termId is missing, the pojo gets id 0, so 0 here means the JSON had no id.
         */
        fun mapName(t: BaseTermGson) = TermNamePojo(
            termId = t.termId ?: 0,
            termName = t.termName
        )

        /**
         * Only the two ids are given the default 0; the name, class name, pronunciation and media
         * URLs stay null when they are absent.
         */
        fun mapInfo(t: BaseTermGson): TermInfoPojo = TermInfoPojo(
            termId = t.termId ?: 0,
            classId = t.termClassId ?: 0,
            className = t.termClassName,
            termName = t.termName,
            pronunciation = t.pronunciation,
            photoUrl = t.termPhoto,
            audioUrl = t.termAudio
        )
    }

    /**
     * termId, termClassId, userId and dateAdded must be present, or the method throws. userId and
     * views arrive as Strings and go through toInt. A missing views becomes 0, but a non-numeric
     * value such as "12a" throws NumberFormatException and causes the whole entity to be dropped.
     */
    fun toTermEntity(): TermEntity? {
        var returnValue: TermEntity? = null
        try {
            returnValue = TermEntity(
                termId = this.termId ?: throw IllegalArgumentException("Term Id cannot be null"),
                classId = this.termClassId ?: throw IllegalArgumentException("Term Class Id cannot be null"),
                userId = this.userId?.toInt() ?: throw IllegalArgumentException("User Id cannot be null"),
                termName = this.termName,
                pronunciation = this.pronunciation,
                views = this.views?.toInt() ?: 0,
                date_added = this.dateAdded?.parseMySQLDate() ?: throw IllegalArgumentException("date added cannot be null")
            )
        } catch (e: Exception) {
            // Every exception stops here, so callers must treat null as a failed conversion and
            // not as an empty term.
            Logga.e(e)
        }
        return returnValue
    }

    /**
     * Only userId is required; a null username still gives an entity.
     */
    fun toTermUsersEntity(): TermUsersEntity? {
        var returnValue: TermUsersEntity? = null
        try {
            returnValue = TermUsersEntity(
                userId = this.userId?.toInt() ?: throw IllegalArgumentException("User Id cannot be null"),
                username = this.username
            )
        } catch (e: Exception) {
            Logga.e(e)
        }
        return returnValue
    }
}
