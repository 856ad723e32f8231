/*
 * Generic envelope for every API reply: success flag, status code, typed payload and an optional
 * error object.
 */
package com.beltato.network.vo.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * API error / response mapping to GSON JSON
 */
class ApiResponseGson<T> {
    /**
     * Defaults to false, so a body lacking is_successful reads as unsuccessful.
     */
    @SerializedName("is_successful")
    @Expose
    var isSuccessful: Boolean? = false

    @SerializedName("status_code")
    @Expose
    var statusCode: Int? = null

    @SerializedName("data")
    @Expose
    var data: T? = null

    @SerializedName("api_error_gson")
    @Expose
    var apiErrorGson: ApiErrorGson? = null

}
