/*
 * Builds a two-layer composite theme from two feature themes. The first is the challenges overlay,
 * resolved from the snsChallengesTheme attribute with a fixed default style. The second is the
 * overlay that the caller supplies as an attribute and a default style.
 */
package io.wondrous.sns.challenges.utils

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsCompositeTheme
import io.wondrous.sns.theme.SnsFeatureTheme

object Utils {

    fun createCompositeTheme(
            @AttrRes featureTypedAttribute: Int,
            @StyleRes featureStyle: Int
    ): SnsCompositeTheme {
        return SnsCompositeTheme(
                SnsFeatureTheme(
                        featureOverlayThemeRes = R.attr.snsChallengesTheme,
                        featureOverlayThemeDefaultStyle = R.style.Sns_Challenges_ThemeOverlay_Vpaas,
                ),
                SnsFeatureTheme(
                        featureOverlayThemeRes = featureTypedAttribute,
                        featureOverlayThemeDefaultStyle = featureStyle
                )
        )
    }
}
