/*
 * A header widget that shows a title over either a remotely loaded image or a tinted watermark,
 * styled from the design-system theme for this view. The init block inflates the layout and
 * applies the typography, text colour, watermark tint and container background once. Callers then
 * supply content through setTitle and setImage. The child views are looked up lazily, so they
 * resolve only after inflation has added them to this view.
 */
package de.renmezo.eve_core.step.comment.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.GlideUtils
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R
import com.bumptech.glide.load.resource.bitmap.FitCenter
import de.renmezo.eve_core.model.ImageJson

class HeaderCommentView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first access in init, after inflate; property initializers run before the init
     * block, so an eager lookup here would find no views yet.
     */
    private val title by lazy { findViewById<TextView>(R.id.tv_header) }
    private val image by lazy { findViewById<AppCompatImageView>(R.id.iv_header) }
    private val imageWatermark by lazy { findViewById<AppCompatImageView>(R.id.iv_watermark) }
    private val container by lazy { findViewById<FrameLayout>(R.id.container) }


    init {
        // Throws if DesignSystem.instance has not been set before this view is constructed.
        val designSystem = DesignSystem.instance!!
        inflate(context, R.layout.widget_image_header, this)
        val themeObj = designSystem.getTheme(findThemeId())
        DesignSystem.applyTypography(title, themeObj.styles.headline.large.decoration)
        DesignSystem.setTextColor(title, themeObj.colors.light.v900, themeObj.emphasis.full)
        imageWatermark.setColorFilter(Color.parseColor(themeObj.colors.dark.v900))
        DesignSystem.applyBackground(container, themeObj.colors.primary.ui.default)
    }

    fun setImage(imageJson: ImageJson?) {
        // If the json or its url is null, only the watermark is made visible and nothing is
        // loaded.
        if (imageJson?.url != null) {
            image.isVisible = true
            // The suffix is appended to the url as given, so a url ending in /img/42 becomes
            // .../img/42/profile:original.
            val url = "${imageJson.url}/profile:original"
            val transformations = GlideUtils.buildTransformations(image, FitCenter(), 0)
            GlideUtils.loadWithTransformations(
                    image,
                    url,
                    100,
                    *transformations
            )
        } else {
            imageWatermark.isVisible = true
        }
    }

    fun setTitle(s: String?) {
        title.text = s
    }
}
