/*
 * Maps the server's JSON error object: status code, error code, message and per-field validation
 * messages. ErrorFields holds one nullable string per rejectable input. It covers account fields
 * and term fields. A field stays null when the server sends nothing for it. Every property carries
 * @Expose, so a Gson instance that requires @Expose still reads it.
 */
package com.beltato.network.vo.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * API Error mapping to Gson JSON
 */
class ApiErrorGson constructor(
        @SerializedName ("status_code") @Expose var statusCode: Int? = null,
        @SerializedName ("error_code") @Expose var errorCode: String? = null,
        @SerializedName ("message") @Expose var message: String? = null,
        @SerializedName ("error_fields") @Expose var errorFields: ErrorFields? = null
) {

    inner class ErrorFields {

        @SerializedName("confirm_password")
        @Expose
        val confirmPassword: String? = null

        @SerializedName("email")
        @Expose
        val email: String? = null

        @SerializedName("email_username")
        @Expose
        val emailUsername: String? = null

        @SerializedName("oauth_id")
        @Expose
        val oauthId: String? = null

        @SerializedName("oauth_provider")
        @Expose
        val oauthProvider: String? = null

        @SerializedName("old_password")
        @Expose
        val oldPassword: String? = null

        @SerializedName("password")
        @Expose
        val password: String? = null

        @SerializedName("username")
        @Expose
        val username: String? = null

        /**
         * Unlike the account fields above, the term fields are var, so code can overwrite them
         * after parsing.
         */
        @SerializedName("term_name")
        @Expose
        var termName: String? = null

        @SerializedName("term_id")
        @Expose
        var termId: String? = null

        @SerializedName("user_id")
        @Expose
        var userId: String? = null

        @SerializedName("example_sentences")
        @Expose
        var exampleSentences: String? = null

        @SerializedName("definition_translation_check")
        @Expose
        var definitionTranslationCheck: String? = null
    }

}
