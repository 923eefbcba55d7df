/*
 * A RelativeLayout result screen that builds itself when attached to a window. It looks up its
 * theme, colours and types its title, subtitle, percentage and backgrounds, connects the
 * dimensions list to its adapter, slides in the button, and drops the crown in with a bounce.
 * show, hide and reset do nothing. The inflated layout must contain voting_crown, or attaching
 * throws.
 */
package de.renmezo.eve_core.voting.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.VerticalSpaceItemDecoration
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.component.SpotlightView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.calrivex.R

class CandidateResultScreen @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), ContentScreen {


    private var spotLight: SpotlightView? = null

    /**
     * Evaluated at construction, so the view cannot be created before DesignSystem.instance is
     * set.
     */
    internal val designSystem = DesignSystem.instance!!

    /**
     * Loaded once per view. The hasStarted check below means it plays only on the first attach.
     */
    internal val slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot)

    private var crownView: ImageView? = null
    private var votingImage: ImageView? = null
    /**
     * Also acts as a guard: once it is set, animateIn returns early, so the crown bounces at most
     * once per view instance.
     */
    internal var bounceAnimator: ObjectAnimator? = null


    /**
     * Starts with an empty list and a no-op click handler, so the list shows no rows until
     * dimensions is filled and the adapter is notified.
     */
    internal val adapter = CandidateResultAdapter(arrayListOf()) {  }

    override fun show() {

    }

    override fun hide() {
    }

    override fun reset() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val themeId = this.findThemeId()

        spotLight = findViewById<SpotlightView>(R.id.voting_spotlight)

        // Title
        findViewById<TextView>(R.id.voting_title).run {
            DesignSystem.setTextColor(this, designSystem.getTheme(themeId).styles.section.textColor.highlighted.default, designSystem.getTheme(themeId).emphasis.full)
            DesignSystem.applyTypography(this, designSystem.getTheme(themeId).styles.headline.small?.level4)
        }

        findViewById<TextView>(R.id.voting_subtitle).run {
            DesignSystem.setTextColor(this, designSystem.getTheme(themeId).styles.section.textColor.highlighted.default, designSystem.getTheme(themeId).emphasis.high)
            DesignSystem.applyTypography(this, designSystem.getTheme(themeId).styles.bodytext.small)
        }


        // background
        val radius = dpToPx(0, context)
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the two top corners get the radius.
        val radii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)

        val drawable = GradientDrawable()
        drawable.cornerRadii = radii
        drawable.setColor(DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).colors.surface.base.v50))
        findViewById<View>(R.id.dimension_background).background = drawable


        findViewById<View>(R.id.root_background).apply {
            DesignSystem.applyBackground(this, designSystem.getTheme(themeId).styles.section.backgroundColor.highlighted.default)
        }


        findViewById<View>(R.id.voting_background).apply {
            DesignSystem.applyBackground(this, designSystem.getTheme(themeId).styles.section.backgroundColor.highlighted.default)
        }

        findViewById<TextView>(R.id.voting_candidate_percentage).let {
            DesignSystem.applyLayerBackgroundColor(it, designSystem.getTheme(themeId).styles.information.highlighted.backgroundColor.default)
            DesignSystem.applyTypography(it, designSystem.getTheme(themeId).styles.headline.small?.level6)
            DesignSystem.setTextColor(it, designSystem.getTheme(themeId).styles.information.highlighted.textColor.default, null)

        }
        crownView = findViewById<ImageView>(R.id.voting_crown)


        votingImage = findViewById<ImageView>(R.id.voting_image).apply {
            setOnClickListener { }
        }

        findViewById<RecyclerView>(R.id.dimensions_list).apply {
            // Runs on every attach and replaces any earlier layout manager.
            layoutManager = LinearLayoutManager(this.context)
            this.adapter = this@CandidateResultScreen.adapter

            // Re-attaching runs this block again. The count check stops a second 27 dp gap
            // decoration from stacking on the first.
            if (this.itemDecorationCount == 0) {
                val gapHeight = dpToPx(27, this@CandidateResultScreen.context).toInt()
                val backgroundColor = DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).colors.surface.base.v100)
                addItemDecoration(VerticalSpaceItemDecoration(gapHeight, backgroundColor))
            }

        }

        // The button is optional. apply returns the button or null, and let receives that value.
        findViewById<PrimaryButton>(R.id.voting_button)?.apply {

            setOnClickListener { }

        }.let {
            // hasStarted stays true after the first run, so a later attach does not replay the
            // slide-in.
            if (!slideInAnimation.hasStarted() && it != null) {
                it.startAnimation(slideInAnimation)
            }
        }

        // The !! throws here if the layout has no voting_crown view.
        animateIn(crownView!!)
    }

    private fun animateIn(target: View) {

        // The whole condition reduces to bounceAnimator != null.
        if (bounceAnimator != null && (bounceAnimator?.isRunning == true) || bounceAnimator != null) return

        // Drops the view from 160 px above its resting place. It waits 400 ms and bounces for 1300
        // ms, so it settles about 1700 ms after the call.
        val animation = ObjectAnimator.ofFloat(target, "translationY", -160f, 0f).apply {
            interpolator = BounceInterpolator()
            startDelay = 400
            duration = 1300
            repeatCount = 0
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationRepeat(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {

                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationStart(animator: Animator) {
                    // Visibility is set only when the delayed animation really starts, so the
                    // crown can begin hidden in the layout.
                    target.visibility = View.VISIBLE
                }
            })
        }

        bounceAnimator = animation
        animation.start()

        // Uses the same 400 ms delay and fades in over 300 ms. It is fully opaque at about 700 ms
        // while the bounce runs on to about 1700 ms.
        ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).apply {
            duration = 300
            startDelay = 400
            interpolator = AccelerateInterpolator()
        }.start()

    }

    companion object {
        const val defaultPosition = 0
    }



}
