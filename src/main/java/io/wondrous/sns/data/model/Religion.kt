/*
 * Enumerates the ten religion values that ProfileBuilder passes through to Profile.
 */
package io.wondrous.sns.data.model

enum class Religion {
    AGNOSTIC,
    ATHEIST,
    BUDDHIST,
    CATHOLIC,
    CHRISTIAN,
    HINDU,
    JEWISH,
    MUSLIM,
    SPIRITUAL,
    OTHER
}
