/*
 * Shows one result row with a label, an optional image or a text fallback, a value badge, a
 * progress bar, an optional designated flag and, when highlighted, a trophy image that makes the
 * row taller. The child views come from a layout inflated during construction and are looked up
 * lazily the first time they are used. setTheme stores the theme id once and colours every child.
 * applyHighlight later recolours only the value badge, using the stored id or the default theme if
 * none was set.
 */
package de.renmezo.eve_core.step.box_result

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.GlideUtils
import de.renmezo.eve_core.ui.util.dimensionToPx
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.ThemeId

class DefaultDimensionResult @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as root makes the layout's views children of this row, so every lazy
        // findViewById below depends on this running first.
        View.inflate(context, R.layout.widget_default_result_dimension, this)
    }

    fun centerValueVertically(center: Boolean) {
        // The cast assumes the value view's parent is a RelativeLayout; with any other parent it
        // throws ClassCastException.
        val layoutParams = widgetValue.layoutParams as RelativeLayout.LayoutParams
        if (center) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        } else {
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
        }
        // Assigning the params back makes the view apply the changed rule and lay itself out
        // again.
        widgetValue.layoutParams = layoutParams
    }

    fun applyHighlight(highlightImage: String?, highlight: Boolean) {
        // Before setTheme has run, the stored id is null and the default theme is used.
        val id = this.themeId ?: ThemeId.DEFAULT
        if (highlight) {
            DesignSystem.applyLayerBackgroundColor(widgetValue, designSystem.getTheme(id).styles.information.highlighted.backgroundColor.subtle)
            DesignSystem.setTextColor(widgetValue, designSystem.getTheme(id).styles.information.highlighted.textColor.subtle, null)
            // With highlight on but no image, the row keeps the height and trophy visibility it
            // had before.
            if (highlightImage != null) {
                Glide.with(context)
                        .load("$highlightImage/profile:original")
                        .transform(CenterCrop(), RoundedCorners(24))
                        .into(widgetTrophyImage)
                widgetTrophyImage.visibility = View.VISIBLE
                // The row's params are cast to FrameLayout's type, so the row must sit in a parent
                // that gives it those, or the cast throws.
                val params = layoutParams as FrameLayout.LayoutParams
                params.height = dimensionToPx(234, context)
                layoutParams = params
            }
        } else {
            DesignSystem.applyLayerBackgroundColor(widgetValue, designSystem.getTheme(id).styles.information.highlighted.backgroundColor.default)
            DesignSystem.setTextColor(widgetValue, designSystem.getTheme(id).styles.information.highlighted.textColor.default, null)
            // Turning highlight off always sets the height from dimensionToPx(56) and hides the
            // trophy, whether or not an image was shown.
            val params = layoutParams as FrameLayout.LayoutParams
            params.height = dimensionToPx(56, context)
            layoutParams = params
            widgetTrophyImage.visibility = View.GONE
        }
    }

    /**
     * setImage does not undo this, so after a fallback a later URL loads into an image view that
     * stays hidden.
     */
    fun showFallbackImage() {
        widgetImage.visibility = View.GONE
        widgetImageFallback.visibility = View.VISIBLE
    }

    /**
     * Nothing in this class hides the flag again once it has been shown.
     */
    fun setDesignated(value: String) {
        widgetDesignated.visibility = View.VISIBLE
        widgetDesignated.text = value
    }

    fun setImage(url: String?) {
        // A null URL hides both the image and the fallback, leaving no image area at all.
        if (url == null) {
            widgetImage.visibility = View.GONE
            widgetImageFallback.visibility = View.GONE
            return
        }
        // A non-null URL gets the size suffix appended, and the visibility of the image and the
        // fallback is left as it was.
        GlideUtils.loadImage(widgetImage, "$url/profile:original?w=144")
    }

    fun setIndicator(text: String) {
        widgetValue.text = text
    }

    /**
     * The same centring is applied to the label here and to the value through
     * centerValueVertically, so the two always move together.
     */
    fun setLabelOnly(showLabelOnly: Boolean) {
        val layoutParams = widgetLabel.layoutParams as RelativeLayout.LayoutParams
        if (showLabelOnly) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        } else {
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
        }
        widgetLabel.layoutParams = layoutParams

        centerValueVertically(showLabelOnly)
    }

    fun setName(text: String) {
        widgetLabel.text = text
    }

    fun setProgress(percentage: Int) {
        widgetProgressbar.visibility = View.VISIBLE
        // ProgressBar clamps the value to its range, so with the default maximum of 100 a value of
        // 150 shows as full and -5 as empty.
        widgetProgressbar.progress = percentage
    }

    /**
     * Null until the first setTheme; applyHighlight reads it to pick colours.
     */
    private var themeId: ThemeId? = null

    fun setTheme(themeId: ThemeId) {
        // Only the first call styles the row; later calls with another id are ignored, so the row
        // cannot be re-themed.
        if (this.themeId == null) {
            this.themeId = themeId
            // themeId was just set, so the default here never applies.
            val id = this.themeId ?: ThemeId.DEFAULT
            DesignSystem.applyTypography(widgetLabel, designSystem.getTheme(id).styles.headline.small?.level6)
            DesignSystem.setTextColor(widgetLabel, designSystem.getTheme(id).styles.page.textColor.default, designSystem.getTheme(id).emphasis.high)
            DesignSystem.setTextColor(widgetDesignated, designSystem.getTheme(id).styles.page.textColor.default, designSystem.getTheme(id).emphasis.medium)
            DesignSystem.applyTypography(widgetDesignated, designSystem.getTheme(id).styles.bodytext.tiny)
            DesignSystem.applyLayerBackgroundColor(widgetImageFallback, designSystem.getTheme(id).styles.information.highlighted.backgroundColor.default)
            DesignSystem.applyLayerBackgroundColor(widgetValue, designSystem.getTheme(id).styles.information.highlighted.backgroundColor.default)
            DesignSystem.applyTypography(widgetValue, designSystem.getTheme(id).styles.headline.small?.level6)
            DesignSystem.setTextColor(widgetValue, designSystem.getTheme(id).styles.information.highlighted.textColor.default, null)

            val backgroundColor = designSystem.getTheme(id).styles.progress.backgroundColor.prominent.default
            val activeColor = designSystem.getTheme(id).styles.progress.activeColor.prominent.default
            val progressOpacity = designSystem.getTheme(id).emphasis.medium

            // The cast assumes the bar's progress drawable is a LayerDrawable whose layer 0 is the
            // track and layer 1 the fill; with fewer layers getDrawable fails.
            with(widgetProgressbar.progressDrawable as LayerDrawable) {
                val backgroundDrawable = this.getDrawable(0)
                val progressDrawable = this.getDrawable(1)
                DesignSystem.applyDrawableColor(backgroundDrawable, backgroundColor)
                // SRC_IN keeps the fill's shape and replaces its colour with the active colour at
                // medium-emphasis opacity.
                progressDrawable.setColorFilter(DesignSystem.parseColorWithOpacity(activeColor, progressOpacity) , PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * Throws on construction if DesignSystem.instance returns null. It is declared after
     * init, so init must not use it, because it is still unassigned while init runs.
     */
    private val designSystem: DesignSystem = DesignSystem.instance!!

    /**
     * Each lazy view is looked up once, on first access, and then cached. Using one inside init
     * would fail, because the delegates are created after init runs.
     */
    private val widgetLabel: TextView by lazy { findViewById<TextView>(R.id.progress_name) }

    private val widgetImage: ImageView by lazy { findViewById<ImageView>(R.id.progress_image) }

    private val widgetTrophyImage: ImageView by lazy { findViewById<ImageView>(R.id.progress_trophy) }

    private val widgetImageFallback: TextView by lazy { findViewById<TextView>(R.id.progress_image_fallback) }

    private val widgetValue: TextView by lazy { findViewById<TextView>(R.id.progress_value) }

    private val widgetProgressbar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }

    private val widgetDesignated: TextView by lazy { findViewById<TextView>(R.id.designated_flag) }

}
