/*
 * Shows one candidate's result as a name, a value badge and either a profile image or a text
 * fallback in its place. The constructor inflates the layout into this view and styles the label,
 * value and fallback from the theme found for this view. Callers then fill it through setName,
 * setIndicator, and either setImage or showFallbackImage.
 */
package de.renmezo.eve_core.step.box_result

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.GlideUtils
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R

class CandidateDimensionResult @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttributes: Int = 0) : FrameLayout(context, attributes, defStyleAttributes) {

    /**
     * These resolve lazily on first use, which happens after the inflate in init, so the inflate
     * must stay ahead of any read.
     */
    private val widgetLabel by lazy { findViewById<TextView>(R.id.progress_name) }
    private val widgetImage by lazy { findViewById<ImageView>(R.id.progress_image) }
    private val widgetImageFallback by lazy { findViewById<TextView>(R.id.progress_image_fallback) }
    private val widgetValue by lazy { findViewById<TextView>(R.id.progress_value) }

    init {
        val designSystem = DesignSystem.instance!!
        View.inflate(context, R.layout.widget_candidate_result_dimension, this)
        val themeId = this.findThemeId()

        // The label uses the page text colour at high emphasis, while the value below uses the
        // highlighted information colours with no emphasis.
        DesignSystem.applyTypography(widgetLabel, designSystem.getTheme(themeId).styles.headline.small?.level6);
        DesignSystem.setTextColor(widgetLabel,
                designSystem.getTheme(themeId).styles.page.textColor.default,
                designSystem.getTheme(themeId).emphasis.high);

        DesignSystem.applyLayerBackgroundColor(widgetValue, designSystem.getTheme(themeId).styles.information.highlighted.backgroundColor.default)
        DesignSystem.applyTypography(widgetValue, designSystem.getTheme(themeId).styles.headline.small?.level6);
        DesignSystem.setTextColor(widgetValue,
                designSystem.getTheme(themeId).styles.information.highlighted.textColor.default, null);
        // The fallback shares the value's highlighted background, so both badges match.
        DesignSystem.applyLayerBackgroundColor(widgetImageFallback, designSystem.getTheme(themeId).styles.information.highlighted.backgroundColor.default)
    }

    fun showFallbackImage() {
        // GONE rather than INVISIBLE, so the image takes no layout space.
        widgetImage.visibility = View.GONE
        widgetImageFallback.visibility = View.VISIBLE
    }

    fun setImage(imageUrl: String?) {
        if (imageUrl != null) {
            // Appends a size request to the given base, so "base" becomes
            // "base/profile:original?w=144".
            GlideUtils.loadImage( widgetImage, "$imageUrl/profile:original?w=144")

        } else {
            // This is the same visibility switch as showFallbackImage, used when no URL is given.
            widgetImage.visibility = View.GONE
            widgetImageFallback.visibility = View.VISIBLE
        }
    }

    fun setIndicator(indicator: String) {
        widgetValue.text = indicator;
    }

    fun setName(name: String) {
        widgetLabel.text = name
    }
}
