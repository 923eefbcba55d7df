/*
 * A horizontal progress bar that draws a rounded background, a fill whose width is `progress`
 * times the view width, and a shine overlay on top. The constructor reads drawables, insets,
 * colour and corner radius from styled attributes. `onSizeChanged` builds the rectangles and turns
 * each drawable into a bitmap shader. `onDraw` depends on those lateinit rectangles, so it can
 * only run after a size has been set. `animateProgress` either sets the value at once or drives it
 * through a `ValueAnimator`, and every step calls `invalidate` to redraw.
 */
package io.wondrous.sns.nextdate.contestant

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R

internal class RoundedProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
    }
    private val progressPaint = Paint()
    private val shinePaint = Paint()

    private var progress = 0f
    private var animator: ValueAnimator? = null

    private val cornerRadius: Float
    private val shineTopInset: Float
    private val shineRightInset: Float
    private val shineLeftInset: Float
    private val shineBottomInset: Float
    private lateinit var progressRect: RectF
    private lateinit var backgroundRect: RectF
    private lateinit var shineRect: RectF
    /**
     * This is a square of side twice `cornerRadius` at the origin, used as the circle for the
     * narrow-progress arcs. It is lazy because the property comes before the `init` block that
     * assigns `cornerRadius`, so an eager initializer would read 0.
     */
    private val arcRect: RectF by lazy { RectF(0f, 0f, cornerRadius * 2, cornerRadius * 2) }

    private val progressDrawable: Drawable
    private val shineDrawable: Drawable

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundedProgressView, defStyleAttr, 0)
        // When the attribute is absent it falls back to a bundled gradient, and the `!!` throws if
        // that resource cannot be loaded.
        progressDrawable = a.getDrawable(R.styleable.RoundedProgressView_progressDrawable)
                ?: ContextCompat.getDrawable(context, R.drawable.sns_next_date_progress_gradient)!!
        shineDrawable = a.getDrawable(R.styleable.RoundedProgressView_shineDrawable)
                ?: ContextCompat.getDrawable(context, R.drawable.sns_next_date_progress_shine_gradient)!!
        shineTopInset = a.getDimension(R.styleable.RoundedProgressView_shineTop, 0f)
        shineBottomInset = a.getDimension(R.styleable.RoundedProgressView_shineBottom, 0f)
        shineRightInset = a.getDimension(R.styleable.RoundedProgressView_shineRight, 0f)
        shineLeftInset = a.getDimension(R.styleable.RoundedProgressView_shineLeft, 0f)
        backgroundPaint.color = a.getColor(R.styleable.RoundedProgressView_backgroundColor, ContextCompat.getColor(context, R.color.sns_next_date_progress_background_color))
        cornerRadius = a.getDimension(R.styleable.RoundedProgressView_cornerRadius, resources.getDimension(R.dimen.sns_next_date_progress_corners_radius))
        // The typed array is recycled only after every attribute has been read, because reading
        // from it after recycling is not allowed.
        a.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        progressRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        backgroundRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        shineRect = RectF(0f + shineLeftInset, 0f + shineTopInset,
                w.toFloat() - shineRightInset, h.toFloat() - shineBottomInset)

        // The progress gradient is drawn into a bitmap one pixel high and the full view width
        // wide. With CLAMP tiling, that single row is stretched down the whole height, so the fill
        // shows the horizontal colour run at fixed x positions however wide the fill is.
        val bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        progressDrawable.setBounds(0, 0, canvas.width, canvas.height)
        progressDrawable.draw(canvas)
        progressPaint.isAntiAlias = true
        progressPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        // The shine is drawn into a bitmap one pixel wide and the view height tall, so CLAMP
        // repeats its vertical gradient across every column.
        val shineBitmap = Bitmap.createBitmap(1, height, Bitmap.Config.ARGB_8888)
        val shineCanvas = Canvas(shineBitmap)
        shineDrawable.setBounds(0, 0, shineCanvas.width, shineCanvas.height)
        shineDrawable.draw(shineCanvas)
        shinePaint.isAntiAlias = true
        shinePaint.shader = BitmapShader(shineBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)

        val currentProgressWidth = width.toFloat() * progress
        // Below the corner radius, a rounded rect whose width is under the radius cannot keep its
        // rounded ends, so the fill is drawn as arc segments instead.
        if (currentProgressWidth < cornerRadius) {
            // Too narrow for a rounded rect: draw two mirrored arc segments instead
            val arcAngle = Math.toDegrees(Math.acos((cornerRadius - currentProgressWidth).toDouble() / cornerRadius)).toFloat()
            canvas.drawArc(arcRect, 180 - arcAngle, arcAngle * 2, false, progressPaint)
            canvas.save()
            // Mirror about x = currentProgressWidth / 2 so the copy faces the first segment and the two form a
            // lens.
            canvas.scale(-1f, 1f, currentProgressWidth / 2f, (height / 2).toFloat())
            canvas.drawArc(arcRect, 180 - arcAngle, arcAngle * 2, false, progressPaint)
            canvas.restore()
        } else {
            // `progressRect` is reused on every draw and only its right edge changes.
            progressRect.right = currentProgressWidth
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
        }

        // The shine is drawn last so that it lies over both the background and the fill.
        canvas.drawRoundRect(shineRect, cornerRadius, cornerRadius, shinePaint)
    }

    private fun setCurrentProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    fun animateProgress(@FloatRange progress: Float, animate: Boolean) {
        // Any running animation is cancelled first, so two animators never write `progress` at the
        // same time.
        animator?.cancel()
        if (animate) {
            // The animation starts from the current value, which may be a point the cancelled
            // animation stopped at, so a retarget continues smoothly instead of jumping. It runs
            // for 500 ms and slows down towards the end.
            animator = ValueAnimator.ofFloat(this.progress, progress).apply {
                addUpdateListener { animation -> setCurrentProgress(animation.animatedValue as Float) }
                duration = 500
                interpolator = DecelerateInterpolator()
                start()
            }
        } else {
            setCurrentProgress(progress)
        }
    }

    companion object
}
