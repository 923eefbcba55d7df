/*
 * Loads images into ImageViews with Glide, requesting an override size and applying a chain of
 * bitmap transformations. buildTransformations makes the chain: the given scale or crop
 * transformation, plus rounded corners when the radius is positive. loadWithTransformations
 * applies that chain, and loadImage combines the two for a circle-cropped load at 100 px.
 */
package de.renmezo.eve_core.ui.util

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtils {

    /**
     * A null url is passed on as an empty string. Only the CircleCrop transformation applies, since a
     * blurRadius of 0 adds no rounding.
     */
    fun loadImage(view: ImageView, url: String?) {
        val transformations = buildTransformations(view, CircleCrop(), 0)
        // A single-int override requests a 100×100 target size.
        loadWithTransformations(view, url ?: "", 100, *transformations)
    }

    @JvmStatic
    fun loadWithTransformations(view: ImageView, url: String, overridingWidth: Int, vararg transformations: Transformation<Bitmap>) {
        Glide.with(view)
            .load(url)
            .override(overridingWidth)
            .transform(*transformations)
            .into(view)
    }

    @JvmStatic
    fun buildTransformations(imageView: ImageView, scaleType: BitmapTransformation, transformBorderRadius: Int = 0): Array<BitmapTransformation> {
        // The radius is given in dp and converted with the view's density; e.g. 8 at density 2.0
        // gives 16 px corners. Zero or a negative radius returns only scaleType.
        return if (transformBorderRadius > 0) {
            arrayOf(
                scaleType,
                RoundedCorners(transformBorderRadius.dimensionToPx(imageView.context))
            )
        } else {
            arrayOf(scaleType)
        }
    }
}
