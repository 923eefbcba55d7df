/*
 * Renders a verification badge as two stacked ImageViews from sns_verification_badge: a tinted
 * background image with a color-filtered badge image centered on top. The constructor applies a
 * theme overlay to the context before the superclass receives it. It then reads sizes and colors
 * from styled attributes, falling back to the small badge style and dimensions, and applies them
 * to the children once. The four property setters only store the value and invalidate, so later
 * changes do not resize or recolor the child views.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import de.renmezo.calrivex.R
import androidx.core.widget.ImageViewCompat

/**
 * Implementation of the small verification badge
 */
class VerificationBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(applyThemeOverlay(context), attrs, defStyleAttr) {
    companion object {
        /**
         * Changes the given context's theme in place and returns that same context. With force set
         * to false, attributes already defined in the theme keep their values.
         */
        private fun applyThemeOverlay(context: Context): Context {
            context.theme.applyStyle(R.style.Sns_VerificationBadge_ThemeOverlay, false)
            return context
        }
    }

    /**
     * Width and height in pixels of the background image, read once in init.
     */
    private var backgroundSize = 0
        set(value) {
            field = value
            invalidate()
        }

    private var badgeSize = 0
        set(value) {
            field = value
            invalidate()
        }

    private var badgeBackground: ColorStateList? = null
        set(value) {
            field = value
            invalidate()
        }

    @ColorInt
    private var badgeColor = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Looked up lazily on first use, which in init happens after inflate has added the ids.
     */
    private val backgroundView by lazy { findViewById<ImageView>(R.id.img_background) }
    private val badgeView by lazy { findViewById<ImageView>(R.id.img_badge) }

    init {
        inflate(context, R.layout.sns_verification_badge, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SnsVerificationBadgeView, R.attr.snsVerificationBadgeStyleSmall, R.style.Sns_VerificationBadge_Badge_Small)
        // Falls back to the small border and badge dimension resources when the attributes are
        // absent.
        backgroundSize = typedArray.getDimensionPixelSize(R.styleable.SnsVerificationBadgeView_snsVerificationBackgroundSize, context.resources.getDimensionPixelSize(R.dimen.sns_verification_badge_border_size_small))
        badgeSize = typedArray.getDimensionPixelSize(R.styleable.SnsVerificationBadgeView_snsVerificationBadgeSize, context.resources.getDimensionPixelSize(R.dimen.sns_verification_badge_size_small))
        badgeBackground = typedArray.getColorStateList(R.styleable.SnsVerificationBadgeView_snsVerificationBadgeBackground)
        badgeColor = typedArray.getColor(R.styleable.SnsVerificationBadgeView_snsVerificationBadgeColor, Color.BLACK)
        typedArray.recycle()

        // The background is tinted only when a color list is supplied. Otherwise the image keeps
        // its own colors.
        badgeBackground?.let { ImageViewCompat.setImageTintList(backgroundView, it) }

        backgroundView.layoutParams =
                FrameLayout.LayoutParams(backgroundSize, backgroundSize)

        // Centering the badge over a larger background leaves a border around it. For example, a
        // 20 px background and a 14 px badge leave 3 px on each side.
        val badgeLayoutParams = FrameLayout.LayoutParams(badgeSize, badgeSize).apply {
            gravity = Gravity.CENTER
        }
        badgeView.apply {
            // ImageView.setColorFilter with a plain color uses SRC_ATOP, so the badge image's
            // opaque pixels take badgeColor, which defaults to black.
            setColorFilter(badgeColor)
            layoutParams = badgeLayoutParams
        }
    }
}
