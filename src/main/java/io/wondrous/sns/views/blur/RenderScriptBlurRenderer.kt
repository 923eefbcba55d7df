/*
 * Blurs the ImageView itself with a platform RenderEffect instead of producing blurred bitmaps.
 * Only renderCurrent does any work: it sets or clears the effect on the view. The bitmap and
 * drawable entry points always refuse with AbortBlurException, so callers of this renderer never
 * receive a rendered image.
 */
package io.wondrous.sns.views.blur

import android.graphics.Bitmap
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.S) // RenderEffect is only available starting in Android 12
internal class RenderScriptBlurRenderer(private val imageView: ImageView) : BlurRenderer(imageView) {

    override fun renderBitmap(
        image: Bitmap,
        shouldBlur: Boolean,
        radius: Float,
        onSuccessfulRender: (Bitmap) -> Unit,
        onFailedRender: (Throwable) -> Unit
    ) {
        // Don't render bitmaps here.
        onFailedRender(AbortBlurException)
    }

    override fun renderDrawable(
        drawable: Drawable?,
        shouldBlur: Boolean,
        radius: Float,
        onSuccessfulRender: (Drawable) -> Unit,
        onFailedRender: (Throwable) -> Unit
    ) {
        // Don't render anything here.
        onFailedRender(AbortBlurException)
    }

    override fun renderCurrent(
        shouldBlur: Boolean,
        radius: Float,
        onSuccessfulRender: (Bitmap) -> Unit,
        onFailedRender: (Throwable) -> Unit
    ) {
        // The same radius is used on both axes, and CLAMP extends edge pixels past the bounds when
        // sampling.
        val effect = if (shouldBlur) {
            RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP)
        } else {
            null
        }

        // A null effect removes any earlier blur; neither callback is invoked on this path.
        imageView.setRenderEffect(effect)
    }
}
