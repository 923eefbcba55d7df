/*
 * Builds the default roadblock theme: an attribute theme from snsProfileRoadblockTheme, falling
 * back to the Theme_vPaaS_ProfileRoadblock overlay style, wrapped in SnsApplyThemeOverlay.
 */
@file:JvmName("RoadblockProfileThemeKt")

package io.wondrous.sns.profile.roadblock.theme

import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsAttributeTheme
import io.wondrous.sns.theme.SnsOverlayTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.internal.SnsApplyThemeOverlay

/**
 * A top-level val, created once when this file's class loads, so every RoadblockProfileTheme made
 * without an argument shares this instance.
 */
val themeOverlay: SnsTheme = SnsApplyThemeOverlay(
        SnsAttributeTheme(
                attrResId = R.attr.snsProfileRoadblockTheme,
                fallbackTheme = SnsOverlayTheme(
                        mainThemeRes = R.style.Theme_vPaaS_ProfileRoadblock,
                        emptyList(),
                        false
                ),
                true
        )
)
