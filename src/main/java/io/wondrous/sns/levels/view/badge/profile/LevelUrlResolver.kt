/*
 * Pairs a base URL, with trailing slashes cut, with the dpi step from LevelDpiResolver.
 */
package io.wondrous.sns.levels.view.badge.profile

data class LevelUrlResolver(
    val baseUrl: String,
    val resolver: LevelDpiResolver
) {
    private val trimmedUrl = baseUrl.trimEnd('/')
    val dpi = resolver.dpi
}
