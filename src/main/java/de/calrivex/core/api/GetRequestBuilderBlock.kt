package de.calrivex.core.api

import io.ktor.client.request.HttpRequestBuilder

class GetRequestBuilderBlock: (HttpRequestBuilder) -> Unit {
    /**
     * No-op default so callers can omit customisation for GET requests.
     */
    override fun invoke(builder: HttpRequestBuilder) {
        // Default block: leaves the request unchanged.
    }
}
