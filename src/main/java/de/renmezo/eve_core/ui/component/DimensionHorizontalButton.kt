/*
 * A FrameLayout-based video button that inflates widget_video_button and styles itself from a
 * DesignSystem theme. Callers store a theme and optional design tokens with setTheme and
 * setDesignTokens, then call setDimensionSelected, which reads both; setting them afterwards
 * changes nothing until that method runs again. Selection resizes the widget_parent view through
 * three int animators that write its layout params, fades in a stroked border and swaps
 * typography, while deselection snaps back without animation. setImage loads a URL into the image
 * view with Glide, and playerView and muteButton are exposed for callers to drive.
 */
package de.renmezo.eve_core.ui.component

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.oasisplayer.widget.video.PlayerView
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.ThemeId

class DimensionHorizontalButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EveButton(context, attrs, defStyleAttr) {

    /**
     * Lazy lookups resolve on first access, so they only find views once init has inflated the
     * layout; the title view is the one that receives clicks and TV focus dimming.
     */
    private val widgetButton: TextView by lazy { findViewById<TextView>(R.id.widget_title) }
    val widgetImage: ImageView by lazy { findViewById<ImageView>(R.id.widget_image) }
    private val widgetBorder: FrameLayout by lazy { findViewById<FrameLayout>(R.id.widget_border) }
    private val widgetParent: View by lazy { findViewById<View>(R.id.widget_parent) }
    private val widgetGradient: View by lazy { findViewById<View>(R.id.widget_gradient) }
    /**
     * The !! throws NullPointerException during construction if DesignSystem.instance is still
     * null, so the design system must be set up before any of these buttons is created.
     */
    private val designSystem = DesignSystem.instance!!
    /**
     * Null means setDimensionSelected builds tokens from the current theme on each call.
     */
    private var designTokens: DimensionButtonHorizontalDesignToken? = null
    /**
     * Null falls back to ThemeId.DEFAULT.
     */
    private var theme: ThemeId? = null

    init {
        // Must run before setupButton, which dereferences the lazy title view and would not find
        // it before inflation.
        inflateLayout(R.layout.widget_video_button)
        setupButton(widgetButton)
    }

    /**
     * Routes clicks to the title TextView instead of the widget_button view that EveButton
     * targets.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        widgetButton.setOnClickListener(onClickListener)
    }

    fun setText(text: String) {
        widgetButton.text = text
    }

    fun setDesignTokens(customDesign: DimensionButtonHorizontalDesignToken) {
        designTokens = customDesign
    }

    fun setDimensionSelected(selected: Boolean) {

        val currentTheme = theme ?: ThemeId.DEFAULT

        // Only the two typography fields are read below; this fallback uses headline level6 for
        // the default state and level5 for the selected state.
        val currentDesignTokens = designTokens ?: DimensionButtonHorizontalDesignToken(
            defaultBackground = designSystem.getTheme(currentTheme).styles.teaser.backgroundColor.default.default,
            selectedBackground = designSystem.getTheme(currentTheme).colors.selected.base.default,
            correctAnswerBackground = designSystem.getTheme(currentTheme).colors.selected.base.default,
            defaultTypography = designSystem.getTheme(currentTheme).styles.headline.small?.level6,
            selectedTypography = designSystem.getTheme(currentTheme).styles.headline.small?.level5,
            height = -1)

        // mutate() gives this view its own drawable state so the stroke change does not spill onto
        // other drawables loaded from the same resource; the cast requires widget_border's
        // background to be a GradientDrawable, otherwise it throws ClassCastException.
        val borderDrawable = widgetBorder.background.mutate() as (GradientDrawable)
        borderDrawable.setStroke(4.dpToPx(),
            ColorStateList.valueOf(DesignSystem.parseColorWithOpacity(designSystem.getTheme(currentTheme).colors.selected.base.default, null)))

        // Applied on every call, selected or not, so the mute icon tint follows the current theme.
        muteButton.imageTintList = ColorStateList.valueOf(DesignSystem.resolveColor(designSystem, designSystem.getTheme(currentTheme).colors.light.v900))


        if (selected) {
            // Resets to the base size and a top margin of 20.dpToPx() first, so the animators
            // below always start from the same values even if the button was already selected or
            // mid-animation.
            widgetParent.layoutParams.height = widgetParent.resources.getDimension(R.dimen.dimension_video_voting_h).toInt()
            widgetParent.layoutParams.width = widgetParent.resources.getDimension(R.dimen.dimension_video_voting_w).toInt()
            (widgetParent.layoutParams as FrameLayout.LayoutParams).topMargin = 20.dpToPx()

            val selectedAnimator = AnimatorSet()
            selectedAnimator.interpolator = AccelerateInterpolator()

            // Grows height from the base to base plus 40.dpToPx() over 300 ms; for example, with a
            // 200 px base and 40.dpToPx() at 80 px, height runs from 200 to 280.
            val heightAnimator = ValueAnimator.ofInt(
                widgetParent.layoutParams.height,
                widgetParent.resources.getDimension(R.dimen.dimension_video_voting_h).toInt() + 40.dpToPx())
                .setDuration(300)

            heightAnimator.addUpdateListener { valueAnimator ->
                applyHeightAnimation(this, valueAnimator
                )
            }

            // Top margin shrinks from the 20.dpToPx() just set down to 0 while the size grows.
            val topMarginAnimator = ValueAnimator.ofInt(
                (widgetParent.layoutParams as FrameLayout.LayoutParams).topMargin, 0.dpToPx()).setDuration(300)

            topMarginAnimator.addUpdateListener { valueAnimator -> applyTopMarginAnimation(this, valueAnimator) }

            // Width grows from the base width to base plus 20.dpToPx().
            val withAnimator = ValueAnimator.ofInt(
                widgetParent.layoutParams.width,
                widgetParent.resources.getDimension(R.dimen.dimension_video_voting_w).toInt() + 20.dpToPx())
                .setDuration(300)

            withAnimator.addUpdateListener { valueAnimator ->
                applyWidthAnimation(
                    this,
                    valueAnimator
                )
            }

            // All three run in lockstep under one AccelerateInterpolator; only the height listener
            // calls requestLayout, and because all three update in the same frames, that request
            // also applies the width and margin values.
            selectedAnimator.playTogether(heightAnimator, withAnimator, topMarginAnimator)
            selectedAnimator.start()

            // animate fadeIn of the border
            val fadeInAnimator = ObjectAnimator.ofFloat(widgetBorder, "alpha", 0f, 1f)
            fadeInAnimator.duration = 400
            fadeInAnimator.interpolator = DecelerateInterpolator()
            // Visibility is set in onAnimationStart because the deselected branch leaves the
            // border GONE, and animating alpha alone would not show it.
            fadeInAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {
                    widgetBorder.visibility = View.VISIBLE
                }
            })
            fadeInAnimator.start()

        } else {
            // SET DEFAULT
            widgetParent.layoutParams.height = widgetParent.resources.getDimension(R.dimen.dimension_video_voting_h).toInt()
            widgetParent.layoutParams.width = widgetParent.resources.getDimension(R.dimen.dimension_video_voting_w).toInt()
            (widgetParent.layoutParams as FrameLayout.LayoutParams).topMargin = 20.dpToPx()
            // Hidden at once with no fade-out; the next selection shows it again through the
            // fade-in listener.
            widgetBorder.visibility = View.GONE
        }

        // Text colour is the same light.v900 at full emphasis in both states; only the typography
        // differs by selection.
        DesignSystem.setTextColor(widgetButton,
            designSystem.getTheme(currentTheme).colors.light.v900,
            designSystem.getTheme(currentTheme).emphasis.full)

        DesignSystem.applyTypography(widgetButton,
            if (selected) currentDesignTokens.selectedTypography else currentDesignTokens.defaultTypography)

        // A fresh top-to-bottom gradient over dark.v900, from opacity "0%" at the top to "70%" at
        // the bottom, is built on every call.
        widgetGradient.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(DesignSystem.parseColorWithOpacity(designSystem.getTheme(currentTheme).colors.dark.v900, "0%"),
                DesignSystem.parseColorWithOpacity(designSystem.getTheme(currentTheme).colors.dark.v900, "70%")))
    }

    fun setImage(url: String) {
        // Centred alignment applies to the title, not the image; Glide's CenterCrop scales the
        // image to fill widgetImage and crops the overflow.
        widgetButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        com.bumptech.glide.Glide.with(this).load(url).transform(CenterCrop()).into(widgetImage)
    }

    /**
     * The Int cast holds because the animator is built with ValueAnimator.ofInt; the
     * FrameLayout.LayoutParams cast requires widgetParent to sit inside a FrameLayout, and the
     * change shows only on the next layout pass.
     */
    fun applyTopMarginAnimation(button: DimensionHorizontalButton, valueAnimator: ValueAnimator) {
        val params = button.widgetParent.layoutParams as FrameLayout.LayoutParams
        params.topMargin = (valueAnimator.animatedValue as Int)
    }

    /**
     * Writes the width without requesting layout and relies on a pass triggered elsewhere, here by
     * applyHeightAnimation.
     */
    fun applyWidthAnimation(button: DimensionHorizontalButton, valueAnimator: ValueAnimator) {
        val params = button.widgetParent.layoutParams
        params.width = (valueAnimator.animatedValue as Int)
    }

    /**
     * The only animation callback that calls requestLayout, so it makes each frame's params
     * changes visible.
     */
    fun applyHeightAnimation(button: DimensionHorizontalButton, valueAnimator: ValueAnimator) {
        val params = button.widgetParent.layoutParams
        params.height = (valueAnimator.animatedValue as Int)
        button.widgetParent.requestLayout()
    }

    /**
     * Only stored; takes effect on the next setDimensionSelected call.
     */
    fun setTheme(themeId: ThemeId) {
        this.theme = themeId
    }

    /**
     * Declared after init, so these lazy lookups likewise resolve only once the layout is
     * inflated.
     */
    val playerView: PlayerView by lazy { findViewById<PlayerView>(R.id.widget_player) }

    val muteButton: ImageView by lazy { findViewById<ImageView>(R.id.widget_mute) }
}
