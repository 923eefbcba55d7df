package de.calrivex.core.api

import io.ktor.client.HttpClient

/**
 * Base for all rest api services.
 */
open class BaseApi(
    client: HttpClient,
) {
    /**
     * Exposed as a plain field so subclasses and Java callers reach the configured client
     * directly.
     */
    @JvmField
    protected val client: HttpClient = client
}
