package de.calrivex.core.api

import io.ktor.client.HttpClient
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.header

/**
 * Base for all rest api services that utilize MIRA
 * to fetch content metadata. The base constructor
 * adds programmatically the "key" header to all requests.
 */
open class BaseMiraApi(
    client: HttpClient
) : BaseApi(
    client = client.config {
        /**
         * The key is fetched from the native library whenever a request is built.
         */
        install(DefaultRequest) {
            header("key", ApiKeyRetriever.getMiraApiAccessKey())
        }
    }
)
