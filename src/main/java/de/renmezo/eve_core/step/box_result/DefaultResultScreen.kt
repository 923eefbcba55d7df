/*
 * Hosts the result screen as a ContentScreen whose show, hide and reset do nothing, so all its
 * work happens when it is attached to a window. On each attach it reads the theme id for this
 * view, colours the voting header, the background views and the dimension area, and adds spacing
 * between list items once. The adapter and the slide-in animation are built at construction and
 * are visible within the module, but nothing here uses them.
 */
package de.renmezo.eve_core.step.box_result

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.VerticalSpaceItemDecoration
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dimensionToPx
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R

class DefaultResultScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), ContentScreen {

    override fun show() {
    }

    override fun hide() {
    }

    override fun reset() {
    }

    /**
     * A view can be attached more than once, and each time the colours are looked up and applied
     * again from the current theme.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val themeId = this.findThemeId()
        val votingBackground = findViewById<View>(R.id.voting_background)
        DesignSystem.applyBackground(votingBackground, designSystem.getTheme(themeId).styles.section.backgroundColor.highlighted.default)
        val votingTitle = findViewById<TextView>(R.id.voting_title)
        DesignSystem.setTextColor(votingTitle, designSystem.getTheme(themeId).styles.section.textColor.highlighted.default, designSystem.getTheme(themeId).emphasis.full)
        DesignSystem.applyTypography(votingTitle, designSystem.getTheme(themeId).styles.headline.small?.level4)
        val votingSubtitle = findViewById<TextView>(R.id.voting_subtitle)
        DesignSystem.setTextColor(votingSubtitle, designSystem.getTheme(themeId).styles.section.textColor.highlighted.default, designSystem.getTheme(themeId).emphasis.high)
        DesignSystem.applyTypography(votingSubtitle, designSystem.getTheme(themeId).styles.bodytext.small)

        // setup background

        val drawable = GradientDrawable()
        val dimension = dimensionToPx(0, context).toFloat()
        // The first four entries of cornerRadii are the x and y radii of the top-left and
        // top-right corners, so only the top corners take the converted radius and the bottom
        // corners stay square.
        drawable.cornerRadii = floatArrayOf(dimension, dimension, dimension, dimension, 0f, 0f, 0f, 0f)
        drawable.setColor(DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).colors.surface.base.v50))
        findViewById<View>(R.id.dimension_background).background = drawable

        DesignSystem.applyBackground(findViewById<View>(R.id.root_background), designSystem.getTheme(themeId).colors.surface.base.v50)

        // setup recyclerview
        val dimensionsList = findViewById<RecyclerView>(R.id.dimensions_list)
        // The guard stops repeated attaches from stacking decorations; without it, each later
        // attach would add another VerticalSpaceItemDecoration on top of the earlier ones.
        if (dimensionsList.itemDecorationCount == 0) {
            val spacing = dimensionToPx(27, context)
            val divider = DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).colors.surface.base.v100)
            dimensionsList.addItemDecoration(VerticalSpaceItemDecoration(spacing, divider))
        }
    }

    /**
     * Throws at construction if DesignSystem.instance returns null.
     */
    internal val designSystem: DesignSystem = DesignSystem.instance!!

    /**
     * Starts with an empty list and a callback that does nothing.
     */
    internal val resultAdapter = ResultAdapter(ArrayList()) {}

    internal val slideInAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot)
}
