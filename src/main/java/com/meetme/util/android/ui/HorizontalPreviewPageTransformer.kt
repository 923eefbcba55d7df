/*
 * Scales and moves ViewPager2 pages so that the pages next to the current one show as partial
 * previews. transformPage scales each page from its offset, then for non-zero offsets calls
 * applyPreviewTransform with a side-specific direction, base offset and range. The centre position
 * comes from the ViewPager2 width, found through findViewPager, which needs the page's parent to
 * be a RecyclerView inside a ViewPager2.
 */
package com.meetme.util.android.ui

import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class HorizontalPreviewPageTransformer(
    private val scaleFactor: Float = 1.0f,
    private val scaleInterpolator: Interpolator = PathInterpolator(.88f, .14f, .12f, .86f),
    private val firstToSecondItemOffsetPercent: Float = .77f,
    private val secondToThirdItemOffsetPercent: Float = .21f,
    private val translationInterpolator: Interpolator = PathInterpolator(.88f, .14f, .12f, 1f)
) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, positionOffset: Float) {
        // At offset 0 the interpolator gets 1, so scale equals scaleFactor; as a positive offset
        // grows towards 1 the input falls towards 0.
        val scale = scaleInterpolator.getInterpolation(1 - positionOffset) * scaleFactor
        page.scaleX = scale
        page.scaleY = scale

        when {
            // Second -> First. Requires page translation.
            positionOffset < 0 -> {
                val viewPager = page.findViewPager()
                // Pages on the left use a negative width, so they move left. Example: at offset -1
                // the interpolation is 1 and the translation is -0.56 + 0.77 = 0.21 of the width.
                applyPreviewTransform(
                    page,
                    -positionOffset,
                    -viewPager.width.toFloat(),
                    firstToSecondItemOffsetPercent,
                    secondToThirdItemOffsetPercent - firstToSecondItemOffsetPercent
                )
            }
            // Third -> Second. 2nd and 3rd items require page translation.
            positionOffset > 0 -> {
                val viewPager = page.findViewPager()
                // Pages on the right start at 0.21 of the width and reach 0.21 + 0.77 = 0.98 of
                // the width at offset 1.
                applyPreviewTransform(
                    page,
                    positionOffset,
                    viewPager.width.toFloat(),
                    secondToThirdItemOffsetPercent,
                    firstToSecondItemOffsetPercent
                )
            }
            else -> {
                // The current page has its left edge set to x 0 and is not run through the
                // centring formula.
                page.x = 0.0f
            }
        }
    }

    private fun applyPreviewTransform(
        view: View,
        position: Float,
        offsetMultiplier: Float,
        baseOffset: Float,
        range: Float
    ) {
        val viewPager = view.findViewPager()
        val translationX = translationInterpolator.getInterpolation(position) * range + baseOffset
        // Centres the page on the pager's centre, then shifts it by the interpolated fraction of
        // the width. Example: pager 1000, page 600, translation 0.21 on the right gives x = 500 +
        // 210 - 300 = 410.
        view.x = viewPager.width * .5f + translationX * offsetMultiplier - view.width * .5f
    }

    companion object {
        private fun View.findViewPager(): ViewPager2 {
            val viewParent = parent
            val parentParent = viewParent.parent
            // Throws IllegalStateException when the page is not inside a RecyclerView whose parent
            // is a ViewPager2.
            check(viewParent is RecyclerView && parentParent is ViewPager2) {
                "Expected the page view to be managed by a ViewPager2 instance."
            }
            return parentParent
        }
    }
}
