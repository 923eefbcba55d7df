/*
 * Builds an SnsVpaasResolverTheme whose factory chooses between two overlay chains, depending on
 * whether vPaaS is enabled. The companion invoke creates the builder with the required feature
 * attribute and runs the configuration block. The block may set the two optional overlay ids
 * before build is called.
 */
package sns.theme.vpaas

import androidx.annotation.AttrRes
import com.instabug.all.R as MaterialComponentsR
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.NoopTheme
import io.wondrous.sns.theme.SnsAttributeTheme
import io.wondrous.sns.theme.SnsCompositeTheme
import io.wondrous.sns.theme.SnsOverlayTheme
import io.wondrous.sns.theme.internal.SnsApplyThemeOverlay
import sns.experimental.SnsInternal

@SnsInternal
class SnsFeatureThemeBuilder private constructor(@AttrRes private val featureThemeAttrId: Int) {
    init {
        // An attribute id of zero means no attribute, so construction fails with
        // IllegalStateException.
        check(featureThemeAttrId != 0) { "Main featureThemeAttrId is not set" }
    }

    /**
     * Both ids default to zero. For a zero id, createOverlay substitutes NoopTheme for the extra
     * overlay layer.
     */
    var materialThemeAttrId = 0
    var vpaasThemeAttrId = 0

    /**
     * The lambda reads vpaasThemeAttrId and materialThemeAttrId when it is invoked, not when build
     * runs.
     */
    fun build() = SnsVpaasResolverTheme(featureThemeAttrId) { vpaasEnabled: Boolean ->
        if (vpaasEnabled) {
            createOverlay(vpaasThemeAttrId, SnsOverlayTheme(R.style.Theme_vPaaS_Light, emptyList(), false))
        } else {
            createOverlay(
                materialThemeAttrId,
                SnsOverlayTheme(MaterialComponentsR.style.Theme_MaterialComponents_Light, emptyList(), false)
            )
        }
    }

    private fun createOverlay(overlayThemeRes: Int, mainThemeOverlay: SnsOverlayTheme): SnsApplyThemeOverlay {
        val overlayTheme = if (overlayThemeRes != 0) SnsOverlayTheme(overlayThemeRes) else NoopTheme
        // The layers are composed in this order: the base theme for the chosen branch, then the
        // library theme attribute, then the optional overlay.
        val overlay = SnsAttributeTheme(
            featureThemeAttrId,
            SnsCompositeTheme(
                mainThemeOverlay,
                SnsAttributeTheme(R.attr.snsLibraryTheme),
                overlayTheme
            ),
            true
        )
        return SnsApplyThemeOverlay(overlay)
    }

    companion object {
        /** A builder for the feature theme attribute, set up by [block]. */
        operator fun invoke(@AttrRes featureThemeAttrId: Int, block: SnsFeatureThemeBuilder.() -> Unit) =
            SnsFeatureThemeBuilder(featureThemeAttrId).apply(block)
    }
}
