/*
 * Themes a three-place podium when the view is attached to a window. The middle, right and left
 * columns are ProgressBars drawn with a ProgressDrawable in the first-, third- and second-place
 * ranking colours, filled to the fixed values 100, 60 and 80. Each column has a label and a name
 * that share typography and colours. A frame with rounded top corners gets the base surface
 * colour, and the whole view gets the modal background last. All views are found by id at attach
 * time, so the podium layout must already be inflated as this view's children.
 */
package de.renmezo.eve_core.step.box_result

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.ui.component.Perspective
import de.renmezo.eve_core.ui.component.ProgressDrawable
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.CandidateResultAdapter
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R

class PodestResultScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), ContentScreen {

    /**
     * Throws when DesignSystem.instance is null, so the design system must be set up before this
     * view is created.
     */
    internal val designSystem = DesignSystem.instance!!
    /**
     * Created with an empty list and a lambda that does nothing; this class never adds items to
     * it.
     */
    internal val candidateAdapter = CandidateResultAdapter(ArrayList()) { }
    internal val slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot)
    internal var bounceAnimator: ObjectAnimator? = null
    internal var imageView : ImageView? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Looked up once and reused for every getTheme call below.
        val themeId = findThemeId()

        // Only the voting_background child gets the highlighted section colour; the view itself
        // takes the modal colour at the end.
        DesignSystem.applyBackground(findViewById<View>(R.id.voting_background), designSystem.getTheme(themeId).styles.section.backgroundColor.highlighted.default)
        findViewById<TextView>(R.id.voting_title).let {
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).styles.section.textColor.highlighted.default, designSystem.getTheme(themeId).emphasis.full)
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.headline.small?.level4)
        }

        findViewById<TextView>(R.id.voting_subtitle).let {
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).styles.section.textColor.highlighted.default, designSystem.getTheme(themeId).emphasis.high)
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.bodytext.small)
        }

        // The middle column is first place, drawn with Perspective.FRONT in the first-rank base
        // and top colours.
        findViewById<ProgressBar>(R.id.voting_progress_middle).let {
            it.progressDrawable = ProgressDrawable(it.context, Perspective.FRONT,
                    DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).styles.ranking.first.base.default), DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).styles.ranking.first.top.default))
            // Progress and the drawable's level both get the same fixed value; with 100 here, 80
            // on the left and 60 on the right, first place is the tallest column.
            it.progress = 100
            it.progressDrawable.level = 100
        }

        findViewById<TextView>(R.id.voting_label_middle).let {
            // All three labels share this one subtle information style, so the ranks differ only
            // in column colour and height.
            DesignSystem.applyLayerBackgroundColor(it, designSystem.getTheme(themeId).styles.information.highlighted.backgroundColor.subtle)
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.headline.small?.level6)
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).styles.information.highlighted.textColor.subtle, null)
        }

        // Names use the onBase v900 colour and pass no emphasis value.
        findViewById<TextView>(R.id.voting_name_middle).let {
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.headline.small?.level6)
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).colors.surface.onBase.v900, null)
        }

        findViewById<TextView>(R.id.voting_name_left).let {
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.headline.small?.level6)
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).colors.surface.onBase.v900, null)
        }

        // Third place sits on the right, with Perspective.RIGHT and the third-rank colours.
        findViewById<ProgressBar>(R.id.voting_progress_right).let {
            it.progressDrawable = ProgressDrawable(it.context, Perspective.RIGHT,
                    DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).styles.ranking.third.base.default), DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).styles.ranking.third.top.default))
            it.progress = 60
            it.progressDrawable.level = 60
        }

        findViewById<TextView>(R.id.voting_label_right).let {
            DesignSystem.applyLayerBackgroundColor(it, designSystem.getTheme(themeId).styles.information.highlighted.backgroundColor.subtle)
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.headline.small?.level6)
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).styles.information.highlighted.textColor.subtle, null)
        }

        findViewById<TextView>(R.id.voting_name_right).let {
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.headline.small?.level6)
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).colors.surface.onBase.v900, null)
        }

        // Second place sits on the left, with Perspective.LEFT and the second-rank colours.
        findViewById<ProgressBar>(R.id.voting_progress_left).let {
            it.progressDrawable = ProgressDrawable(it.context, Perspective.LEFT,
                    DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).styles.ranking.second.base.default), DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).styles.ranking.second.top.default))
            it.progress = 80
            it.progressDrawable.level = 80
        }

        findViewById<TextView>(R.id.voting_label_left).let {
            DesignSystem.applyLayerBackgroundColor(it, designSystem.getTheme(themeId).styles.information.highlighted.backgroundColor.subtle)
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.headline.small?.level6)
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).styles.information.highlighted.textColor.subtle, null)
        }

        // dimension frame
        val background = GradientDrawable()
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left: the top
        // corners round by 24 dp and the bottom corners stay square.
        background.cornerRadii = floatArrayOf(dpToPx(24, context), dpToPx(24, context), // top, left
                dpToPx(24, context), dpToPx(24, context), // top, right
                0f, 0f, // bottom, right
                0f, 0f // bottom, left
        )
        background.setColor(DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).colors.surface.base.v50))
        findViewById<View>(R.id.dimension_background).background = background

        // The whole screen takes the modal background colour, set after all the child views.
        DesignSystem.applyBackground(this, designSystem.getTheme(themeId).styles.modal.backgroundColor.default)
    }

    /**
     * The ContentScreen callbacks are empty, so showing, hiding or resetting changes nothing; the
     * theming runs only in onAttachedToWindow, again on each new attach.
     */
    override fun show() {
    }

    override fun hide() {
    }

    override fun reset() {
    }

    companion object {
        /**
         * Constant 0, reachable as PodestResultScreen.defaultValue; nothing in this class reads
         * it.
         */
        val defaultValue = 0
    }
}
