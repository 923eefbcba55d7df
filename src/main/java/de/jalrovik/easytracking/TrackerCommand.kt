package de.jalrovik.easytracking

/**
 * [TrackerCommand] represents the way to communicate from EasyTracker to a specific Tracker.
 *
 * @param provider The provider name this command is for (e.g. "adobe")
 * @param data Any additional data
 */
data class TrackerCommand(
    val provider: String,
    val type: String,
    val data: Map<String, Any?> = mapOf()
) {

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    fun getDataValue(key: String): Any? = data[key]

    /**
     * Returns the value for [key], failing if it is not set or null.
     */
    fun requireData(key: String): Any {
        // Built lazily, so the message is only formatted when the check fails.
        val message = { "Invalid data for command `$this` (reason: key `$key` not set or null)." }
        return data[key] ?: throw IllegalArgumentException(message())
    }

    /**
     * Empty companion so extensions on TrackerCommand.Companion can be declared elsewhere.
     */
    companion object {}
}
