package com.beltato.config

object AppConfig {
    const val ERROR_LOGGING_ENABLED = true

    /** Test ad units are used while this is on. */
    const val DEVELOPMENT_MODE = true

    /**
     * The API's base URL. The system property beltato.api.url points the app at another server,
     * such as the replacement server on this machine.
     */
    val API_BASE_URL: String
        get() = System.getProperty("beltato.api.url") ?: "http://api.dictionary-app.example/v1/"
}
