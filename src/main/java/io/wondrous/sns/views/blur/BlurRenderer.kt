/*
 * Abstract contract for blur strategies tied to an ImageView. Implementations report results
 * through onSuccessfulRender or onFailedRender rather than return values, and they may call them
 * asynchronously. reset does nothing unless a subclass holds state to clear.
 */
package io.wondrous.sns.views.blur

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

internal abstract class BlurRenderer constructor(private val imageView: ImageView) {

    open fun reset() {}

    abstract fun renderBitmap(
        image: Bitmap,
        shouldBlur: Boolean,
        radius: Float,
        onSuccessfulRender: (Bitmap) -> Unit,
        onFailedRender: (Throwable) -> Unit)

    abstract fun renderDrawable(
        drawable: Drawable?,
        shouldBlur: Boolean,
        radius: Float,
        onSuccessfulRender: (Drawable) -> Unit,
        onFailedRender: (Throwable) -> Unit)

    abstract fun renderCurrent(
        shouldBlur: Boolean,
        radius: Float,
        onSuccessfulRender: (Bitmap) -> Unit,
        onFailedRender: (Throwable) -> Unit)
}
