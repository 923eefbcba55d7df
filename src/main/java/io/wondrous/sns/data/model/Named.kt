package io.wondrous.sns.data.model

/**
 * Anything shown by a name.
 */
interface Named {
    fun getName(): String
}
