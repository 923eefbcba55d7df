/*
 * Broadcast permission data: a timestamp in seconds, a guidelines URL and an optional terms URL.
 */
package io.wondrous.sns.data.model

data class SnsBroadcastPermissions(
    val canStreamTimestampInSeconds: Int,
    val guidelinesUrl: String,
    val termsOfServicesUrl: String?
) {
    /**
     * Builds guidelinesUrl by inserting appName into a fixed template, and always leaves
     * termsOfServicesUrl null.
     */
    constructor(canStreamTimestampInSeconds: Int, appName: String) :
        this(canStreamTimestampInSeconds, "https://terms.$appName.example/code-of-conduct", null)
}
