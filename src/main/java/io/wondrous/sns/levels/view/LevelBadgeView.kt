package io.wondrous.sns.levels.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import kotlin.math.min

/**
 * A view that works best as a fixed size, square view (e.g. set width & height to the same number).
 * It uses the smallest dimension to determine the size of the inner view and will fit the inner view
 * as close to the bounds as possible.
 *
 * If the width & height aren't the same, the inner view will scale itself as much as possible then
 * the rest of the view will be cut off if the size constraints can't be maintained.
 */
internal class LevelBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val innerImageLazy: kotlin.Lazy<AppCompatImageView> = kotlin.lazy {
        AppCompatImageView(context).apply {
            // With adjustViewBounds off, the image view keeps the exact square size set during
            // measuring instead of following the drawable's aspect ratio.
            adjustViewBounds = false
            // turn off clip to padding or else we can't draw over the padding
            clipToPadding = false
        }
    }
    private val innerLayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    // determines how the inner view is measured
    // 1 = scale from the smaller dimension, 2 = measure children as usual
    var sizeMode: Int = 1
        set(value) {
            // Only modes 1 and 2 are accepted. Any other value throws and leaves the current mode
            // unchanged.
            if (value != 1 && value != 2) {
                throw IllegalStateException("Check failed.")
            }
            field = value
            invalidate()
        }

    init {
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        // Children are not clipped, so the enlarged, shifted image can draw outside this view's
        // bounds.
        clipChildren = false
        clipToPadding = false

        context.obtainStyledAttributes(
            attrs,
            R.styleable.SnsLevelBadgeView
        ).apply {
            // This reads the first SnsLevelBadgeView attribute, defaulting to mode 1. It goes
            // through the setter, so an invalid XML value throws during inflation.
            sizeMode = getInt(R.styleable.SnsLevelBadgeView_snsLevelBadgeSizeMode, 1)
        }.recycle()

        // addViewInLayout inserts the image at index 0 without requesting another layout pass.
        addViewInLayout(innerImageView, 0, innerLayoutParams)

        if (isInEditMode) {
            innerImageView.setImageResource(R.drawable.sns_levels_badge_placeholder_inset)
        }
    }

    private val innerImageView: AppCompatImageView
        get() = innerImageLazy.value

    fun loadImage(loader: ImageLoader, iconUrl: String?) {
        val builder = ImageLoader.ImageOptions.Builder()
        builder.placeholderResId = R.drawable.sns_levels_badge_placeholder_inset
        loader.loadImage(
            iconUrl,
            innerImageView,
            ImageLoader.ImageOptions(builder)
        )
    }

    override fun measureChildWithMargins(
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ) {
        // fast exit if we aren't doing anything
        if (sizeMode == 2) {
            return super.measureChildWithMargins(
                child,
                parentWidthMeasureSpec,
                widthUsed,
                parentHeightMeasureSpec,
                heightUsed
            )
        }

        // Only the badge image is resized; any other child is measured normally.
        if (child == innerImageView) {
            // determine desired size, this assumes the user wants to fill the whole view

            // all the dimension constraints to measure
            val widthSize: Int = View.MeasureSpec.getSize(parentWidthMeasureSpec)
            // Only the spec sizes are used here; their modes are ignored.
            val heightSize: Int = View.MeasureSpec.getSize(parentHeightMeasureSpec)

            // calculate the smallest view bounds size
            val maxWidth: Int = min(widthSize, heightSize)

            // The desired size of the inner view (imageview). We need to go over the bounds of this view,
            // so we set the size bigger here.
            val desiredSize = Math.round(maxWidth / (2f / 3f))

            // set this in the layout params so all the measurements below work
            innerLayoutParams.width = desiredSize
            // Dividing by 2/3 makes the image 1.5 times the smaller side. Example: a 100 x 120
            // view gives 100, so the image is 150 px square.
            innerLayoutParams.height = desiredSize
            child.layoutParams = innerLayoutParams

            // move view to the middle since we are expecting the image to be drawn outside this viewgroup
            child.translationX = -0.26916668f * desiredSize
            // For a 150 px image this shifts it about 40.4 px left and 20.6 px up, so it overflows
            // the top-left of this view.
            child.translationY = -0.1375f * desiredSize

            // scale the inner view
            val newParentWidthSpec: Int = View.MeasureSpec.makeMeasureSpec(
                desiredSize, View.MeasureSpec.EXACTLY
            )
            val newParentHeightSpec: Int = View.MeasureSpec.makeMeasureSpec(
                desiredSize, View.MeasureSpec.EXACTLY
            )

            // Both specs are EXACTLY the desired size, so the child is forced square whatever the
            // parent offered.
            super.measureChildWithMargins(
                child, newParentWidthSpec, widthUsed,
                newParentHeightSpec, heightUsed
            )
        } else {
            super.measureChildWithMargins(
                child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed
            )
        }
    }
}
