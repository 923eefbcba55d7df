/*
 * Badge source that carries inline JSON text and a URL resolver.
 */
package io.wondrous.sns.levels.view.badge.profile

data class JsonLevelBadgeSource(
    val json: String,
    override val resolver: LevelUrlResolver
) : LevelBadgeSource()
