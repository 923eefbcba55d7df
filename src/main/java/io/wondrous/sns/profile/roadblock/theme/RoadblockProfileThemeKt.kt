@file:JvmName("RoadblockProfileThemeKt")

package io.wondrous.sns.profile.roadblock.theme

import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsAttributeTheme
import io.wondrous.sns.theme.SnsOverlayTheme
import io.wondrous.sns.theme.internal.SnsApplyThemeOverlay

/**
 * Top-level value, created once and shared by every RoadblockProfileTheme built with the default
 * argument.
 */
val themeOverlay = SnsApplyThemeOverlay(
        SnsAttributeTheme(
                attrThemeId = R.attr.snsProfileRoadblockTheme,
                defaultThemeOverlay = SnsOverlayTheme(
                        themeId = R.style.Theme_vPaaS_ProfileRoadblock,
                        emptyList(),
                        false
                ),
                true
        )
)
