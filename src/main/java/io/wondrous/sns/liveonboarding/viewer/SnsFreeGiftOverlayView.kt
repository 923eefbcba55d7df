/*
 * Draws a dimmed full-view backdrop with a rounded, bordered hole that highlights one gift slot,
 * adding looping sparkles and a tooltip. Drawing happens on an offscreen bitmap that is rebuilt
 * whenever the size changes. PreDrawRunnable, started from show, supplies frameRect, sizes the
 * sparkles and shows the tooltip. Taps on the sparkles and on the rest of the overlay go to two
 * separate optional callbacks.
 */
package io.wondrous.sns.liveonboarding.viewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.meetme.util.android.ui.TooltipHelper

import de.renmezo.calrivex.R

import io.wondrous.sns.util.extensions.inflate

class SnsFreeGiftOverlayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked when the sparkle animation is tapped; it does nothing while null.
     */
    var onGiftClickListener: (() -> Unit)? = null
    /**
     * Invoked when the overlay outside the sparkles is tapped; it does nothing while null.
     */
    var onOverlayClickListener: (() -> Unit)? = null

    private val backgroundColor = ContextCompat.getColor(context, R.color.sns_live_onboarding_viewer_dialog_bg)
    private val cornerRadius = resources.getDimension(R.dimen.sns_live_onboarding_viewer_frame_border_corners)

    /**
     * CLEAR mode erases the pixels it covers, which punches the transparent hole into the
     * backdrop.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    /**
     * Draws the border on top of the hole's edge using normal SRC_OVER blending.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.sns_live_onboarding_viewer_frame_border_color)
        strokeWidth = resources.getDimension(R.dimen.sns_live_onboarding_viewer_frame_border_width)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }

    /**
     * Stays null until PreDrawRunnable runs; while null, onDraw leaves the bitmap unchanged.
     */
    internal var frameRect: RectF? = null
    internal var tooltipAnchor: Point? = null

    internal val tooltipHelper = TooltipHelper()

    private val ready: Unit? = Unit
    internal val sparkleView: LottieAnimationView

    /**
     * Both are created in onSizeChanged; an onDraw before the first size change would throw.
     */
    private lateinit var canvasBitmap: Canvas
    private lateinit var bitmap: Bitmap

    init {
        inflate(R.layout.sns_free_gift_overlay_view, true)
        // A ViewGroup skips onDraw by default, so this is needed for the backdrop to be drawn.
        setWillNotDraw(false)
        sparkleView = findViewById(R.id.sns_onboarding_sparkles_animation_view)
        sparkleView.apply {
            setAnimation("gift-onboarding-sparkle.json")
            repeatCount = LottieDrawable.INFINITE
            setOnClickListener { onGiftClickListener?.invoke() }
        }
        setOnClickListener { onOverlayClickListener?.invoke() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Allocates a full-size ARGB bitmap on every size change, so anything drawn before is
        // discarded until the next onDraw.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        canvasBitmap = Canvas(bitmap)
    }

    override fun onDraw(canvas: Canvas) {
        frameRect?.let {
            // The order matters: wipe, fill with the backdrop colour, clear the rounded hole, then
            // stroke its border.
            canvasBitmap.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvasBitmap.drawColor(backgroundColor)
            canvasBitmap.drawRoundRect(it, cornerRadius, cornerRadius, fillPaint)
            canvasBitmap.drawRoundRect(it, cornerRadius, cornerRadius, strokePaint)
        }
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Visibility changes of ancestors are ignored; only this view being hidden dismisses the
        // tooltips.
        if (changedView != this) {
            return
        }
        if (ready != null && visibility != View.VISIBLE) {
            tooltipHelper.dismissAll()
        }
    }

    /**
     * Places the highlight frame, the sparkles and the tooltip once [targetView] is about to be drawn.
     */
    fun show(targetView: View, anchorView: View, itemCount: Int) {
        // The runnable runs once, just before targetView's next draw, and then the listener
        // removes itself.
        OneShotPreDrawListener.add(targetView, PreDrawRunnable(targetView, this, anchorView, itemCount))
    }

    companion object
}
