package com.beltato

import apiserver.ApiServer
import org.junit.rules.ExternalResource

/**
 * Starts the replacement API server (stubs/server) on a free port for one test and points the app
 * at it through AppConfig's setting. The app builds its Retrofit at its first request, after this
 * rule has run.
 */
class ApiServerRule : ExternalResource() {
    val server = ApiServer()

    override fun before() {
        server.start(0)
        System.setProperty("beltato.api.url", server.baseUrl())
    }

    override fun after() {
        server.stop()
        System.clearProperty("beltato.api.url")
    }
}
