/*
 * Badge source that points at a URL instead of inline JSON.
 */
package io.wondrous.sns.levels.view.badge.profile

data class UrlLevelBadgeSource(
    val url: String,
    override val resolver: LevelUrlResolver
) : LevelBadgeSource()
