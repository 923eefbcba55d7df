/*
 * Holds the payload key under which a push message carries its title.
 */
package io.wondrous.sns.push

@Suppress("MemberVisibilityCanBePrivate")
object Keys {
    internal const val TITLE = "title"
}
