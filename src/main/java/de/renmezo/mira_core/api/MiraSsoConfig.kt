/*
 * Holds the SSO base URL and cid.
 */
package de.renmezo.mira_core.api

data class MiraSsoConfig(
    val baseUrl: String,
    val cid: String
) {
    companion object {
        val NULL_CONFIG = MiraSsoConfig("", "")
    }

    /**
     * Compares by identity, so only the NULL_CONFIG instance itself counts as unconfigured.
     */
    val isConfigured: Boolean
        get() = this !== NULL_CONFIG
}
