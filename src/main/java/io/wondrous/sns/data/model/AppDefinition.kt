package io.wondrous.sns.data.model

/**
 * The identifiers of the host app that embeds the live library.
 */
interface AppDefinition {
    val businessId: String
    val appId: String
    val appDisplayName: String
    val appVersion: String
}
