/*
 * Shows like and dislike image buttons for a pair of dimensions, coloured from the design system
 * theme. onFinishInflate looks up the theme and wires the clicks, which report a dimension through
 * clickListener and record the choice in selectedState. showDimensions later redraws the icons and
 * colours, marking a button as selected from that state and as designated from the dimension's
 * result.
 */
package de.renmezo.eve_core.step.base

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.Icons
import de.renmezo.eve_core.ui.util.ShapeUtils
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.Dimension
import de.renmezo.eve_core.model.ThemeId

class LikeDislikeDimensionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BaseDimensionView {

    companion object {
        private const val DEFAULT_STATE = 0
    }

    /**
     * Must be assigned before either button is clicked, because the click handlers read it and
     * showDimensions does not set it.
     */
    lateinit var dimensions: List<Dimension>

    lateinit var clickListener: (Dimension) -> Unit

    /**
     * 0 means nothing is chosen, 1 means like and 2 means dislike; only the click handlers change
     * it.
     */
    private var selectedState = DEFAULT_STATE

    private val firstButtonLazy = lazy { findViewById<ImageButton>(R.id.like_button) }
    private val secondButtonLazy = lazy { findViewById<ImageButton>(R.id.dislike_button) }
    private val firstButton by firstButtonLazy
    private val secondButton by secondButtonLazy

    /**
     * Throws when the view is constructed if the design system instance has not been created yet.
     */
    private val designSystem = DesignSystem.instance!!
    /**
     * Replaced in onFinishInflate by the theme found for this view.
     */
    private var themeId = ThemeId.DEFAULT

    private fun updateButton(button: ImageButton, selected: Boolean, designated: Boolean) {
        val theme = designSystem.getTheme(themeId)
        // Designated takes priority over selected: a button that is both gets the validated
        // colours.
        val bgColor = if (designated) {
            theme.colors.validated.base.v900
        } else if (selected) {
            theme.colors.selected.base.default
        } else {
            theme.styles.teaser.backgroundColor.default.default
        }
        // The background is a shape with 24dp corners at full emphasis opacity, and the icon is
        // tinted by multiplying it with the foreground colour.
        val bgColorWithOpacity = DesignSystem.parseColorWithOpacity(bgColor, theme.emphasis.full)
        button.background = ShapeUtils.createCornerShape(24.dpToPx(context).toFloat(), bgColorWithOpacity)
        val fgColor = if (designated) {
            theme.colors.validated.onBase.v900
        } else if (selected) {
            theme.colors.selected.onBase.default
        } else {
            theme.styles.teaser.textColor.default.default
        }
        val fgColorWithOpacity = DesignSystem.parseColorWithOpacity(fgColor, theme.emphasis.full)
        button.setColorFilter(fgColorWithOpacity, PorterDuff.Mode.MULTIPLY)
    }

    override fun showDimensions(dimensions: List<Dimension>) {
        // At least two entries are needed: first() throws on an empty list, and index 1 throws
        // when there is only one entry.
        val like = dimensions.first()
        val dislike = dimensions[1]
        firstButton.setImageResource(Icons.getIconResOrDefault(R.drawable.icon_like, like.icon))
        secondButton.setImageResource(Icons.getIconResOrDefault(R.drawable.thumbs_down, dislike.icon))
        // For example, after a like click selectedState is 1, so like is drawn as selected and
        // dislike as plain, unless a result marks either one as designated.
        updateButton(firstButton, (selectedState == 1), like.result?.designated ?: false)
        updateButton(secondButton, (selectedState == 2), dislike.result?.designated ?: false)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        themeId = findThemeId()
        // Both buttons start unselected and undesignated until data arrives.
        updateButton(firstButton, false, false)
        updateButton(secondButton, false, false)
        firstButton.setOnClickListener {
            clickListener.invoke(this.dimensions.first())
            // The redraw ignores designation, so designated colours come back only on the next
            // showDimensions.
            updateButton(firstButton, true, false)
            updateButton(secondButton, false, false)
            selectedState = 1
        }
        secondButton.setOnClickListener {
            // Dislike reports the last dimension, while showDimensions takes its icon from index
            // 1.
            clickListener.invoke(this.dimensions.last())
            updateButton(firstButton, false, false)
            updateButton(secondButton, true, false)
            selectedState = 2
        }
    }

}
