/*
 * Themes a leaderboard screen when it is attached to a window. It colours the screen, title and
 * subtitle from the current theme, then gives the dimension frame and the root background the base
 * surface colour. The views are looked up by id at that moment, so the layout must already be
 * inflated as this view's children. DesignSystem.instance must be set before construction, or the
 * !! throws.
 */
package de.renmezo.eve_core.step.box_result

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R

internal class LeaderboardScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), ContentScreen {

    internal val designSystem = DesignSystem.instance!!
    /**
     * Starts with an empty list and a lambda that does nothing; this class never adds items to it.
     */
    internal val resultAdapter = ResultAdapter(ArrayList(), false, true, null) { }
    private val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The theme id is looked up once and reused for every getTheme call below.
        val themeId = findThemeId()
        DesignSystem.applyBackground(this, designSystem.getTheme(themeId).styles.section.backgroundColor.highlighted.default)

        findViewById<TextView>(R.id.voting_title).let {
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).styles.section.textColor.highlighted.default, designSystem.getTheme(themeId).emphasis.full)
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.headline.small?.level4)
        }

        findViewById<TextView>(R.id.voting_subtitle).let {
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).styles.section.textColor.highlighted.default, designSystem.getTheme(themeId).emphasis.high)
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.bodytext.small)
        }

        // dimension frame
        val background = GradientDrawable()
        // Pairs of x and y radii for top-left, top-right, bottom-right and bottom-left; all are
        // zero, so the frame has square corners.
        background.cornerRadii = floatArrayOf(
                dpToPx(0, context), dpToPx(0, context), // top, left
                dpToPx(0, context), dpToPx(0, context), // top, right
                0f, 0f, // bottom, right
                0f, 0f // bottom, left
        )
        background.setColor(DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).colors.surface.base.v50))
        // Replaces whatever background the layout gave this view.
        findViewById<View>(R.id.dimension_background).background = background

        DesignSystem.applyBackground(findViewById<View>(R.id.root_background), designSystem.getTheme(themeId).colors.surface.base.v50)
    }

    override fun show() {}

    override fun hide() {}

    override fun reset() {}
}
