/*
 * Parses the error body of a failed Retrofit response into the ApiResponseGson envelope. It uses
 * the converter from the application's shared Retrofit client, so it parses the same way as
 * successful responses.
 */
package com.beltato.network.util

import android.content.Context

import com.beltato.JpApplication
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.utilities.helpers.Logga

import retrofit2.Response

/**
 * Useful utils for Retrofit calls and requests
 */
class RetrofitUtils {

    companion object {
        fun <T> convertErrorBodytoApiResponseGson(context: Context, response: Response<*>): ApiResponseGson<T>? {
            // The converter is requested with the raw ApiResponseGson class, so T is erased and
            // data is not parsed into a concrete type.
            val converter = JpApplication.getInstance(context)
                    .systemComponent.getRetrofitClient().responseBodyConverter<ApiResponseGson<T>>(ApiResponseGson::class.java, arrayOfNulls(0))
            var error: ApiResponseGson<T>? = null
            try {
                // A conversion exception is logged and swallowed, leaving null for the caller.
                error = converter.convert(response.errorBody())
            } catch (e: Exception) {
                Logga.e("convertErrorBodytoApiResponseGson error : " + e.fillInStackTrace() + "\n " + response.errorBody())
            }
            return error
        }
    }
}
