/*
 * A rounded, themed row for one category. bind shows the category title, forwards taps with the
 * category id, and colours the row with selected colours when the category is active and with
 * teaser colours otherwise. Styling is applied on every bind, so a rebound row takes on the new
 * category's state.
 */
package de.renmezo.eve_core.step.comment.ui.sortcommentview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.CheckedTextView
import android.widget.LinearLayout
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.CategoryJson

class CommentItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = defaultValue
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Looked up lazily so that it resolves after init has inflated the layout.
     */
    private val text by lazy { findViewById<CheckedTextView>(R.id.spinner_popup_item) }
    /**
     * Throws if DesignSystem.instance is unset when the row is constructed.
     */
    private val designSystem = DesignSystem.instance!!

    init {
        inflate(context, R.layout.comment_filter_popup_item, this)
    }

    private var category: CategoryJson? = null

    fun bind(item: CategoryJson, clickCallback: (id: String) -> Unit) {
        category = item
        text.text = item.title
        // Captures item.id from this bind call, so a later bind replaces both the listener and the
        // id it reports.
        text.setOnClickListener {
            clickCallback(item.id)
        }
        val themeObj = designSystem.getTheme(findThemeId())
        val radius = dpToPx(24, context)
        val colors = themeObj.colors
        val themeStyles = themeObj.styles
        // Destructures a (background, text colour) pair: an active category uses selected base and
        // onBase, and an inactive or null-flagged one uses the teaser defaults.
        val (buttonBackground, buttonTextColor) =
                if (category?.isActive == true) {
                    colors.selected.base.default to colors.selected.onBase.default
                } else {
                    themeStyles.teaser.backgroundColor.default.default to themeStyles.teaser.textColor.default.default
                }
        text.background = GradientDrawable().apply {
            // All eight values are equal, so every corner is rounded by 24dp.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            setColor(DesignSystem.resolveColor(designSystem, buttonBackground))
        }
        DesignSystem.applyTypography(text, themeObj.styles.labeltext?.medium)
        DesignSystem.setTextColor(text, buttonTextColor, themeObj.emphasis.high)
    }

    companion object {
        /**
         * A value of 0 means no default style attribute is applied.
         */
        private const val defaultValue = 0
    }
}
