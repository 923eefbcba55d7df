/*
 * A card-like button that inflates a layout holding a button, an image, a border frame and a
 * gradient overlay, and styles them from theme tokens or from custom DimensionButtonDesignToken
 * values. setImage loads one URL twice through Glide: a small rounded bitmap that is shown at
 * once, and a full unrounded bitmap that is kept for later. applyStyle picks colours and
 * typography, giving the correct state priority over the selected state. The two inner animator
 * listeners switch the views between an "unfit" layout and a "fit" layout at animation start, and
 * bounce the views at the end. setTheme and setDesignTokens only affect later applyStyle calls,
 * and the listeners show whatever bitmaps setImage has stored by then.
 */
package de.renmezo.eve_core.ui.component

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.GlideUtils
import de.renmezo.eve_core.ui.util.dimenToPx
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.calrivex.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import de.renmezo.eve_core.model.ThemeId

class DimensionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EveButton(context, attrs, defStyleAttr) {

    /**
     * The lazy lookups delay findViewById until first use, which comes after inflateLayout in
     * init. A direct initializer would run before inflation and find nothing.
     */
    private val buttonLazy = lazy { findViewById<Button>(R.id.widget_button) }
    private val imageLazy = lazy { findViewById<ImageView>(R.id.widget_image) }
    private val borderLazy = lazy { findViewById<FrameLayout>(R.id.widget_border) }
    private val gradientLazy = lazy { findViewById<View>(R.id.widget_gradient) }

    private val widgetButton: Button
        get() = buttonLazy.value
    private val widgetImage: ImageView
        get() = imageLazy.value
    private val widgetBorder: FrameLayout
        get() = borderLazy.value
    private val widgetGradient: View
        get() = gradientLazy.value

    // Resized image with rounded corners, shown while the button is not fitted
    var unfitBitmap: Bitmap? = null

    // Full image without rounded corners, shown while the button is fitted
    var fitBitmap: Bitmap? = null
    /**
     * A non-null value tells applyStyle that an icon, not a photo, is shown, so it adds or removes
     * the grayscale filter.
     */
    private var iconResId: Int? = null
    private var designTokens: DimensionButtonDesignToken? = null
    private var theme: ThemeId? = null
    /**
     * DesignSystem.instance must be set before any DimensionButton is built, otherwise the !!
     * throws during construction.
     */
    private val designSystem: DesignSystem = DesignSystem.instance!!

    init {
        inflateLayout(R.layout.widget_primary_button)
        setupButton(widgetButton)
    }

    fun setDesignTokens(customDesign: DimensionButtonDesignToken) {
        designTokens = customDesign
    }

    fun setTheme(themeId: ThemeId) {
        theme = themeId
    }

    /**
     * Centers the image in its FrameLayout, so the image's parent must be a FrameLayout for the
     * cast to hold. It records the resource so applyStyle can tint it.
     */
    fun setIcon(@DrawableRes icon: Int) = widgetImage.run {
        (layoutParams as FrameLayout.LayoutParams).run {
            gravity = Gravity.CENTER
        }
        setImageResource(icon)
        iconResId = icon
    }

    /**
     * Aligns the text to the start and widens the right padding to keep the text clear of the
     * image. It then starts two independent Glide loads whose completion order is not fixed.
     */
    fun setImage(url: String) {
        widgetButton.run {
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START

            val padding = 88.dimenToPx(this@DimensionButton.context)
            setPadding(paddingLeft, paddingTop, padding, paddingBottom)

            val imageSize = 256.dimenToPx(this@DimensionButton.context)

            // Rounded variant: the image is bounded to 256 units square, cropped to center, and
            // given a corner radius of 20. It is displayed as soon as it arrives and stored as
            // unfitBitmap.
            Glide.with(this@DimensionButton)
                .asBitmap()
                .load(url)
                .override(imageSize, imageSize)
                .transform(CenterCrop())
                .transform(
                    *GlideUtils.buildTransformations(
                        imageView = widgetImage,
                        scaleType = CenterCrop(),
                        transformBorderRadius = 20.dimenToPx(this@DimensionButton.context)
                    )
                )
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        unfitBitmap = resource
                        widgetImage.setImageBitmap(resource)
                    }

                    // Nothing is done when the load is cleared, so the stored bitmap stays
                    // referenced until the next setImage.
                    override fun onLoadCleared(placeholder: Drawable?) = Unit
                })

            // Full-size variant with a corner radius of 0. It is only stored; AnimateToFitListener
            // displays it.
            Glide.with(this@DimensionButton)
                .asBitmap()
                .load(url)
                .transform(
                    *GlideUtils.buildTransformations(
                        imageView = widgetImage,
                        scaleType = CenterCrop(),
                        transformBorderRadius = 0
                    )
                )
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        fitBitmap = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) = Unit
                })
        }
    }

    fun setText(text: String) {
        widgetButton.text = text
    }

    /**
     * Runs only when the border is fully opaque. A border that is already hidden therefore does
     * not flash to alpha 1 before fading out again.
     */
    private fun fadeOutBorder() {
        if (widgetBorder.alpha == 1f) {
            ObjectAnimator.ofFloat(widgetBorder, "alpha", 1f, 0f).run {
                duration = 400
                interpolator = AccelerateInterpolator()
                start()
            }
        }
    }

    /**
     * Has no guard and always restarts from alpha 0, so calling it while the border is visible
     * makes it blink before fading in.
     */
    private fun fadeInBorder() {
        ObjectAnimator.ofFloat(widgetBorder, "alpha", 0f, 1f).run {
            duration = 400
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    // The correct state takes precedence over the selected state
    fun applyStyle(selected: Boolean, correct: Boolean) {
        // Without explicit tokens, the defaults come from the theme. The correct and selected
        // backgrounds share the same selected colour, and the height is -1 so the parent is not
        // resized.
        val theme = theme ?: ThemeId.DEFAULT
        val dimensionButtonDesignTokens: DimensionButtonDesignToken =
            designTokens ?: DimensionButtonDesignToken(
                defaultBackground = designSystem.getTheme(theme).styles.teaser.backgroundColor.default.default,
                selectedBackground = designSystem.getTheme(theme).colors.selected.base.default,
                correctAnswerBackground = designSystem.getTheme(theme).colors.selected.base.default,
                defaultTypography = designSystem.getTheme(theme).styles.headline.small?.level6,
                selectedTypography = designSystem.getTheme(theme).styles.headline.small?.level5,
                height = -1,
            )

        // A height of 0 or more is written to the parent's layout params. This needs the view to
        // be attached to a ViewGroup parent, or the cast throws.
        if (dimensionButtonDesignTokens.height >= 0) {
            val parent = parent as ViewGroup
            parent.layoutParams.height = dimensionButtonDesignTokens.height
        }
        val correctTypeface = dimensionButtonDesignTokens.selectedTypography
        // Example: selected=true and correct=true takes the correct branch. selected=true and
        // correct=false takes the selected branch. Both false fall to the default branch.
        when {
            correct -> {
                DesignSystem.applyBackground(widgetButton, dimensionButtonDesignTokens.correctAnswerBackground)
                DesignSystem.setTextColor(
                    widgetButton,
                    designSystem.getTheme(theme).colors.selected.onBase.default,
                    designSystem.getTheme(theme).emphasis.full
                )
                // The correct state reuses the selected typography, because correctTypeface is
                // read from selectedTypography.
                DesignSystem.applyTypography(widgetButton, correctTypeface)
                if(iconResId != null) widgetImage.colorFilter = null
            }

            selected -> {
                DesignSystem.applyBackground(widgetButton, dimensionButtonDesignTokens.selectedBackground)
                DesignSystem.setTextColor(
                    widgetButton,
                    designSystem.getTheme(theme).colors.selected.onBase.default,
                    designSystem.getTheme(theme).emphasis.full
                )
                DesignSystem.applyTypography(widgetButton, correctTypeface)
                // Removes the grey filter from the default state. The correct branch removes it
                // as well.
                if(iconResId != null) widgetImage.colorFilter = null
            }

            else -> {
                DesignSystem.applyBackground(widgetButton, dimensionButtonDesignTokens.defaultBackground)
                DesignSystem.setTextColor(
                    widgetButton,
                    designSystem.getTheme(theme).styles.teaser.textColor.default.default,
                    designSystem.getTheme(theme).emphasis.high
                )
                DesignSystem.applyTypography(widgetButton, dimensionButtonDesignTokens.defaultTypography)
                // Only icons are grayed out, by dropping saturation to 0; remote photos keep their
                // colours in the default state.
                if(iconResId != null) {
                    val matrix = ColorMatrix().apply { setSaturation(0f) }
                    val filter = ColorMatrixColorFilter(matrix)
                    widgetImage.colorFilter = filter
                }
            }
        }

        (widgetBorder.background.mutate() as GradientDrawable)
            .apply {
                setStroke(
                    2.dpToPx(),
                    ColorStateList.valueOf(
                        DesignSystem.parseColorWithOpacity(
                            designSystem.getTheme(theme).colors.selected.base.default,
                            null
                        )
                    )
                )
            }

        // The overlay goes from fully transparent at the top to 70% opacity of the dark colour at
        // the bottom, so light text placed over a photo stays readable.
        widgetGradient.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                DesignSystem.parseColorWithOpacity(designSystem.getTheme(theme).colors.dark.v900, "0%"),
                DesignSystem.parseColorWithOpacity(designSystem.getTheme(theme).colors.dark.v900, "70%"),
            )
        )
    }

    /**
     * Restores the list-style layout when the animation starts: a teaser background, left-aligned
     * text with 24dp of start padding, full width, and the rounded bitmap on the right.
     */
    private inner class AnimateToUnFitListener(
        private val button: DimensionButton,
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) = button.run {
            // The gradient is only needed behind text drawn over the full image, so it is hidden
            // here.
            widgetGradient.visibility = View.GONE

            val theme = theme ?: ThemeId.DEFAULT
            widgetButton.apply {
                DesignSystem.applyBackground(
                    this,
                    designSystem.getTheme(theme).styles.teaser.backgroundColor.default.default
                )
                DesignSystem.setTextColor(
                    this,
                    designSystem.getTheme(theme).styles.teaser.textColor.default.default,
                    designSystem.getTheme(theme).emphasis.high
                )
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(24.dpToPx(), 0, 0, 0)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                (layoutParams as FrameLayout.LayoutParams).gravity = Gravity.LEFT
            }
            (widgetImage.layoutParams as FrameLayout.LayoutParams)
                .setMargins(
                    0,
                    0.dpToPx(),
                    8.dpToPx(),
                    0.dpToPx()
                )

            // Shows the rounded bitmap. If the first load has not finished yet, this shows no
            // image.
            widgetImage.setImageBitmap(unfitBitmap)
            widgetImage.scaleType = ImageView.ScaleType.FIT_CENTER

            // Brings the image above the button so the button's opaque background does not cover
            // the thumbnail.
            widgetImage.bringToFront()
        }

        override fun onAnimationEnd(animator: Animator) = button.run {
            // The same loaded animation instance drives both views, so they bounce in step.
            val bounce = AnimationUtils.loadAnimation(widgetImage.context, R.anim.bounce)
            widgetButton.startAnimation(bounce)
            widgetImage.startAnimation(bounce)
        }

        override fun onAnimationCancel(p0: Animator) = Unit
        override fun onAnimationRepeat(p0: Animator) = Unit
    }

    /**
     * Switches to the full-image layout when the animation starts: transparent button, light text
     * centered near the bottom, and the gradient behind it. fit chooses the gradient height and
     * whether the border fades in or out at the end.
     */
    private inner class AnimateToFitListener(
        private val button: DimensionButton,
        private val fit: Boolean,
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) = button.run {
            widgetImage.setImageBitmap(fitBitmap)

            val theme = theme ?: ThemeId.DEFAULT
            widgetButton.apply {
                DesignSystem.setTextColor(
                    this,
                    designSystem.getTheme(theme).colors.light.v900,
                    designSystem.getTheme(theme).emphasis.full
                )
                DesignSystem.applyTypography(
                    this,
                    designSystem.getTheme(theme).styles.headline.small?.level5
                )
                setBackgroundColor(Color.TRANSPARENT)
                // Horizontal padding is half of the space the text leaves free. For example, a
                // button 300px wide with text 120px wide gives 90px of padding on each side, which
                // centers the text.
                val width = paint.measureText(text.toString()).run {
                    ((button.width - this) / 2).toInt()
                }
                setPadding(
                    width,
                    0,
                    width,
                    30.dpToPx()
                )
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            widgetImage.apply {
                (layoutParams as FrameLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    0
                )
            }
            (widgetButton.layoutParams as FrameLayout.LayoutParams).run {
                widgetButton.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // The fitted state gets a 144dp gradient; the other state gets a shorter 114dp one.
            if (fit) {
                widgetGradient.layoutParams.height = 144.dpToPx()
            } else widgetGradient.layoutParams.height = 114.dpToPx()
            widgetGradient.visibility = View.VISIBLE
            widgetGradient.bringToFront()

            // MATRIX draws the bitmap at its own size from the top-left instead of scaling it into
            // the view.
            widgetImage.scaleType = ImageView.ScaleType.MATRIX
        }

        override fun onAnimationEnd(animator: Animator) = button.run {
            // Sets the full bitmap again, so a load that finished during the animation is also
            // shown.
            widgetImage.setImageBitmap(fitBitmap)
            val bounce = AnimationUtils.loadAnimation(widgetImage.context, R.anim.bounce)
            widgetButton.startAnimation(bounce)
            widgetImage.startAnimation(bounce)

            // Only the fitted state shows the border, and it is brought to the front so the image
            // and gradient do not hide it.
            if (fit) {
                fadeInBorder()
                widgetBorder.bringToFront()
            } else fadeOutBorder()
        }

        override fun onAnimationCancel(p0: Animator) = Unit
        override fun onAnimationRepeat(p0: Animator) = Unit
    }
}
