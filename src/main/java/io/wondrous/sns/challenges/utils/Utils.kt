package io.wondrous.sns.challenges.utils

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsCompositeTheme
import io.wondrous.sns.theme.SnsFeatureTheme

object Utils {

    /**
     * The challenges attribute and overlay always form the custom-feature layer. Only the
     * sub-feature layer varies with the caller's attribute and style.
     */
    fun createCompositeTheme(
            @AttrRes featureTypedAttribute: Int,
            @StyleRes featureStyle: Int
    ): SnsCompositeTheme {
        return SnsCompositeTheme(
                themeOfCustomFeature = SnsFeatureTheme(
                        themeTypedAttribute = R.attr.snsChallengesTheme,
                        themeStyleId = R.style.Sns_Challenges_ThemeOverlay_Vpaas,
                ),
                themeOfSubFeature = SnsFeatureTheme(
                        themeTypedAttribute = featureTypedAttribute,
                        themeStyleId = featureStyle
                )
        )
    }
}
