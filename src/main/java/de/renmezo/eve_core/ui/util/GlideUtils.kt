package de.renmezo.eve_core.ui.util

import a6.c_2
import a6.m_2
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtils {

    /**
     * A null url is passed on as an empty string. Only the m_2 transformation applies, since a
     * blurRadius of 0 adds no rounding.
     */
    fun ImageView.loadImage(url: String?) {
        val transformations = buildTransformations(m_2(), 0)
        loadWithTransformations(this, url ?: "", 100, *transformations)
    }

    @JvmStatic
    private fun loadWithTransformations(view: ImageView, url: String, overridingWidth: Int, vararg transformations: Transformation<Bitmap>) {
        Glide.with(view)
            .load(url)
            .set(c_2.b, overridingWidth)
            .transform(*transformations)
            .into(view)
    }

    @JvmStatic
    fun ImageView.buildTransformations(transformation: BitmapTransformation, blurRadius: Int = 0): Array<BitmapTransformation> {
        // A positive blurRadius is converted with dimensionToPx and used as a RoundedCorners
        // radius applied after transformation; zero or negative adds nothing.
        return if (blurRadius > 0) {
            arrayOf(
                transformation,
                RoundedCorners(blurRadius.dimensionToPx(context))
            )
        } else {
            arrayOf(transformation)
        }
    }
}
