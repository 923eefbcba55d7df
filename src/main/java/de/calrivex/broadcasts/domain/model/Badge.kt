package de.calrivex.broadcasts.domain.model

/**
 * Type of [Badge]s that can be assigned to a [Broadcast].
 */
enum class Badge(val type: String) {
    BRANDSAFE("brandSafe"),
    TRENDING("trending"),
    /**
     * Empty companion lets other files add extension members callable as Badge.name.
     */
    UNKNOWN("unknown"),
    ;

    companion object
}
