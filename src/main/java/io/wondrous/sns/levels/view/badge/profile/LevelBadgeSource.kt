/*
 * Sealed root of the badge sources; every subtype supplies a LevelUrlResolver.
 */
package io.wondrous.sns.levels.view.badge.profile

sealed class LevelBadgeSource {
    abstract val resolver: LevelUrlResolver
}
