package com.sytavio.shazamkit

/**
 * Supplies the [DeveloperToken] used by a [ShazamCatalog].
 */
public fun interface DeveloperTokenProvider {
    /**
     * A fun interface, so a lambda returning a DeveloperToken can implement it.
     */
    public fun provideDeveloperToken(): DeveloperToken
}
