package de.calrivex.core.api

import io.ktor.client.request.HttpRequestBuilder

class PostRequestBuilderBlock: (HttpRequestBuilder) -> Unit {
    /**
     * No-op default so callers can omit customisation for POST requests.
     */
    override fun invoke(builder: HttpRequestBuilder) {
        // Default block: leaves the request unchanged.
    }
}
