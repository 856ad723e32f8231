/*
 * Holds a submission outcome as an Int code, meant to be one of the companion constants, plus an
 * optional API error.
 */
package com.beltato.utilities.helpers

import com.beltato.network.vo.gson.ApiErrorGson

class SubmissionStatus(
        val status: Int,
        val apiErrorGson: ApiErrorGson? = null
) {

    companion object {
        const val Success = 1
        const val SavedAsDraft = 2
        const val Failed = 3
        const val ValidationFailed = 4
    }
}
