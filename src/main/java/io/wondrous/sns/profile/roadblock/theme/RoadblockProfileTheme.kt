/*
 * Wraps an SnsTheme, by default the roadblock overlay, delegating every member.
 */
package io.wondrous.sns.profile.roadblock.theme

import io.wondrous.sns.theme.SnsTheme

class RoadblockProfileTheme(private val theme: SnsTheme = themeOverlay) : SnsTheme by theme
