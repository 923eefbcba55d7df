/*
 * Blurs a bitmap on the device with RenderScript's intrinsic blur. A lazily created RenderScript
 * context, gated by RenderScriptGuard, is shared by every blur call on one instance. blur crops
 * the width to a multiple of 4 and converts to ARGB_8888 if needed. It then runs the blur into a
 * temporary allocation and copies the result back into that bitmap, which it returns. An aligned
 * ARGB_8888 input is therefore blurred in place.
 */
package sns.renderscript

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.annotation.FloatRange

class BitmapBlurrer(context: Context) {

    companion object {
        @Deprecated("Used in io.wondrous.sns.util.ext.bitmapExt.toBlurred")
        private val supportedConfigs = listOf(
            Bitmap.Config.ARGB_8888
        )
    }

    /**
     * Created on first use and then reused. It is null when the ABI check fails or creation
     * throws; blur turns that null into an IllegalArgumentException.
     */
    private val renderScript by lazy {
        if (!RenderScriptGuard.canUseRenderScript) return@lazy null

        try {
            RenderScript.create(context)
        } catch (e: RSRuntimeException) {
            //Couldn't init renderscript
            null
        }
    }

    fun blur(
        bitmapSource: Bitmap,
        @FloatRange(from = 1.0, to = 25.0) blurAmount: Float
    ): Bitmap {
        // Rejects 0 and anything above 25; for example, 30f throws IllegalArgumentException.
        require(blurAmount > 0.0f && blurAmount <= 25.0f) {
            "Blur amount should be > 0 or this transformation is redundant"
        }

        val renderScript = requireNotNull(renderScript) { "Couldn't initialize renderscript" }

        // Align the width to a multiple of 4 pixels
        val bitmapAligned =
            Bitmap.createBitmap(bitmapSource, 0, 0, bitmapSource.width - (bitmapSource.width % 4), bitmapSource.height).also {
                // A width of 1023 becomes 1020. When nothing is cropped, createBitmap can return
                // the source itself, so the source is recycled only if a new bitmap was made. In
                // either case callers must not reuse bitmapSource afterwards.
                if (bitmapSource != it) {
                    bitmapSource.recycle()
                }
            }

        // A null config or any config other than ARGB_8888 is copied to a mutable ARGB_8888 bitmap
        // and the aligned one is recycled. If copy returns null, an IllegalArgumentException is
        // thrown.
        val bitmap = if (bitmapAligned.config !== null && supportedConfigs.contains(bitmapAligned.config)) {
            bitmapAligned
        } else {
            bitmapAligned.copy(Bitmap.Config.ARGB_8888, true).also { bitmapAligned.recycle() }
                ?: throw IllegalArgumentException("Unable to convert bitmap to a supported format")
        }

        // Input and output are separate allocations over the same bitmap. The nested try/finally
        // blocks destroy the script and both allocations even when blurring throws.
        val blurred = Allocation.createFromBitmap(renderScript, bitmap)
        try {
            val tmpOut = Allocation.createFromBitmap(renderScript, bitmap)
            try {
                val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
                try {
                    blurScript.setInput(blurred)
                    blurScript.setRadius(blurAmount)
                    blurScript.forEach(tmpOut)
                    // Writes the blurred pixels back, so the returned bitmap is modified in place.
                    tmpOut.copyTo(bitmap)
                } finally {
                    blurScript.destroy()
                }
            } finally {
                tmpOut.destroy()
            }
        } finally {
            blurred.destroy()
        }

        return bitmap
    }
}
