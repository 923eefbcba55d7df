package io.wondrous.sns.api.parse.config

interface ParseServerConfig {
    /**
     * Retrieve value for Parse app ID
     */
    fun getApplicationId(): String

    /**
     * Retrieve value for Parse client key
     */
    fun getClientKey(): String

    /**
     * Retrieve value for Parse server URL
     */
    fun getServerUrl(): String
}
