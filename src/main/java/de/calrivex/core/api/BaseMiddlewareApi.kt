package de.calrivex.core.api

import de.calrivex.configuration.ConfigurationProvider
import io.ktor.client.HttpClient
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.header

/**
 * Base for all rest api services that utilize the
 * middleware to fetch content metadata. The base
 * adds programmatically the "key" header to all requests.
 */
open class BaseMiddlewareApi(
    client: HttpClient,
    configurationProvider: ConfigurationProvider
) : BaseApi(
    client = client.config {
        /**
         * DefaultRequest runs this block per request, so the current language is read each time.
         */
        install(DefaultRequest) {
            header("key", configurationProvider.language)
        }
    }
)
