/*
 * Rounded image view that, after each bitmap or drawable is set, tells an optional listener
 * whether a non-null image arrived.
 */
package io.wondrous.sns.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

class CallbackImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RoundedImageView(context, attrs, defStyleAttr) {

    interface OnImageLoaded {
        fun onImageSet(imageView: CallbackImageView, isSet: Boolean)
    }

    var callback: OnImageLoaded? = null

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        // The listener runs after the parent has stored the image, so it can read the view's new
        // state; a null image reports false.
        callback?.onImageSet(this, bm != null)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        callback?.onImageSet(this, drawable != null)
    }
}
