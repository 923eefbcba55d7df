package io.wondrous.sns.levels.info

import android.view.View

/**
 * Keeps the levels info background image as tall as the info rows: the rows are added to the root
 * layout after the data arrives, so the image is resized whenever the root layout changes height.
 */
internal class LayoutChangeListener(private val fragment: LevelsInfoFragment) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val height = bottom - top
        if (height != oldBottom - oldTop) {
            fragment.view?.findViewById<View>(de.renmezo.calrivex.R.id.levels_info_background_image)?.let { image ->
                image.layoutParams = image.layoutParams.apply { this.height = height }
            }
        }
    }
}
