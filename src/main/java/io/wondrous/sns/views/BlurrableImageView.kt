/*
 * Image view that can show its image blurred, handing the blur to a renderer chosen by platform
 * version. Incoming bitmaps and drawables go through the renderer before they reach the parent
 * class. Changing isBlurred or radius asks the renderer to redraw the current image. The renderer
 * is reset when the view leaves the window and when the object is finalized.
 */
package io.wondrous.sns.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.BuildCompat
import de.renmezo.calrivex.R
import io.wondrous.sns.views.blur.BitmapBlurRenderer
import io.wondrous.sns.views.blur.BlurRenderer
import io.wondrous.sns.views.blur.RenderScriptBlurRenderer

class BlurrableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttrs) {

    var isBlurred: Boolean = false
        set(value) {
            // The equality check skips redrawing when the value is unchanged, as when the
            // attribute reads false, the default. A failed render leaves the shown image as it
            // was.
            if (field != value) {
                field = value
                blurRenderer.renderCurrent(
                    value,
                    radius,
                    onSuccessfulRender = {
                        super.setImageBitmap(it)
                    },
                    onFailedRender = {}
                )
            }
        }
    var radius: Float = 30f
        set(value) {
            // Same rule as isBlurred: setting 30f while the radius is already 30f redraws nothing.
            if (field != value) {
                field = value
                blurRenderer.renderCurrent(
                    isBlurred,
                    value,
                    onSuccessfulRender = {
                        super.setImageBitmap(it)
                    },
                    onFailedRender = {}
                )
            }
        }

    /**
     * On S and above the RenderScript renderer is used, otherwise the bitmap one. It is declared
     * before the init block, so the setters called there find it already set.
     */
    private val blurRenderer: BlurRenderer = if (BuildCompat.isAtLeastS()) {
        RenderScriptBlurRenderer(this)
    } else {
        BitmapBlurRenderer(this)
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.BlurrableImageView, defStyleAttrs, 0)
            .run {
                isBlurred = getBoolean(R.styleable.BlurrableImageView_snsBlurred, false)
                radius = getFloat(R.styleable.BlurrableImageView_snsBlurRadius, 30f)
                // The check runs after the radius has been assigned and rendered, so a value of
                // zero or below throws during inflation.
                require(radius > 0) { "BlurrableImageView radius must be > 0" }
                recycle()
            }
    }

    @Suppress("Deprecation")
    protected fun finalize() {
        blurRenderer.reset()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        blurRenderer.reset()
    }

    /**
     * If rendering fails, the unblurred bitmap is passed to the parent instead, so the new image
     * still appears.
     */
    override fun setImageBitmap(bm: Bitmap) {
        blurRenderer.renderBitmap(
            bm,
            isBlurred,
            radius,
            onSuccessfulRender = {
                super.setImageBitmap(it)
            },
            onFailedRender = {
                super.setImageBitmap(bm)
            }
        )
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // The parent constructor can call this before the renderer is initialised.
        @Suppress("SENSELESS_COMPARISON")
        if (blurRenderer == null) {
            super.setImageDrawable(drawable)
            return
        }
        blurRenderer.renderDrawable(
            drawable,
            isBlurred,
            radius,
            onSuccessfulRender = {
                super.setImageDrawable(it)
            },
            onFailedRender = {
                super.setImageDrawable(drawable)
            }
        )
    }
}
