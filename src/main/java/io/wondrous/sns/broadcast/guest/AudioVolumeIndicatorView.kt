/*
 * Draws a vertical capsule that fills from its lower end upward in proportion to a 0–1 level.
 * onLayout measures the shape and sets laidOut. Each later write to volumeLevel rebuilds the lower
 * cap segment, the middle rectangle and the upper cap band, then invalidates. onDraw paints
 * whichever pieces are visible. A level written before a valid layout stays undrawn until the next
 * write.
 */
package io.wondrous.sns.broadcast.guest

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.meetme.util.android.FloatProperty
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R
import io.wondrous.sns.util.AttrResolver
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class AudioVolumeIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    companion object {
        @JvmField
        val VOLUME_LEVEL: FloatProperty<AudioVolumeIndicatorView> = object : FloatProperty<AudioVolumeIndicatorView>("volumeLevel") {
            override fun setFloatValue(target: AudioVolumeIndicatorView, value: Float) {
                target.volumeLevel = value
            }

            override fun get(target: AudioVolumeIndicatorView): Float {
                return target.volumeLevel
            }
        }
    }

    private val paint = Paint()

    private val bottomArcPath = Path()
    private val topArcPath = Path()

    private val bottomArcRect = RectF()
    private val middleRect = RectF()
    private val topArcRect = RectF()

    private var bottomArcVisible = false
    private var middleRectVisible = false
    private var topArcVisible = false

    /**
     * Set by the first layout whose width is positive and no greater than the height, and never
     * cleared.
     */
    private var laidOut = false

    // Filled length along the outline of the indicator
    private var levelPx = 0f
    private var totalLength = 0f
    private var semicircleLength = 0f

    /**
     * Thresholds on levelPx: the lower cap appears above 0, the middle above one cap's amount, and
     * the upper cap above totalLength minus one cap.
     */
    var volumeLevel: Float = 0f
        set(value) {
            field = min(max(value, 0f), 1f)
            if (laidOut) {
                levelPx = field * totalLength
                if (levelPx > 0) {
                    topArcVisible = true

                    val sweepAngle = computeArcSweep(levelPx)

                    // The mid point  is 180 degrees.
                    // For Starting top angle see arcTo().
                    val startAngle = (180 - sweepAngle) / 2
                    topArcPath.reset()
                    topArcPath.arcTo(topArcRect, startAngle, sweepAngle)
                    topArcPath.close()
                } else {
                    topArcVisible = false
                }

                if (levelPx > semicircleLength) {
                    middleRectVisible = true

                    middleRect.top = getMiddleRectangleTop()
                } else {
                    middleRectVisible = false
                }

                if (levelPx > totalLength - semicircleLength) {
                    bottomArcVisible = true

                    bottomArcPath.reset()
                    val rc = bottomArcRect

                    // The mid point  is 180 degrees.
                    // For Starting top angle see arcTo().
                    val startAngle = (180 - computeArcSweep(totalLength - levelPx)) / 2

                    if (levelPx < totalLength) {
                        // The right arc rises by startAngle, a line crosses leftward, and the left
                        // arc descends to 180. close() then returns across the centre, leaving the
                        // unfilled top out.
                        bottomArcPath.arcTo(rc, 0f, -startAngle)
                        val translateOffset:Float = (sin(startAngle * Math.PI / 180) * width).toFloat()
                        bottomArcPath.rLineTo(-translateOffset, 0f)
                        bottomArcPath.arcTo(rc, startAngle - 180, -startAngle)
                    } else {
                        // At full level a zero remainder would give startAngle 90, so the whole
                        // upper half is drawn instead.
                        bottomArcPath.arcTo(rc, 0f, -180f)
                    }

                    bottomArcPath.close()
                } else {
                    bottomArcVisible = false
                }

                invalidate()
            }
        }

    // Sweep angle of a semicircle filled by the given length
    fun computeArcSweep(arcLength: Float) = when {
        arcLength >= semicircleLength -> 180f
        arcLength / semicircleLength > 0.1f -> 180f - (1 - arcLength / semicircleLength) * 100f
        arcLength / semicircleLength > 0.01f -> 180f - (1 - arcLength / semicircleLength) * 130f
        else -> 0f
    }

    private fun getMiddleRectangleTop(): Float {
        if (levelPx <= semicircleLength) {
            return 0f
        }
        val bottomSemicircleStart = totalLength - semicircleLength

        // With width 20 and height 60, each cap is about 628.3 and the total about 2056.6. Level
        // 0.5 gives levelPx ≈ 1028.3 and traveled 400, so the top is 60 − 10 − 400 / 20 = 30.
        // Every width units of length raise the top one pixel.
        return if (levelPx < bottomSemicircleStart) {
            // gradually raise the top of the rectangle
            val traveledLength = levelPx - semicircleLength
            height - width / 2 - traveledLength / width
        } else {
            // Fixed top of the rectangle
            (width / 2).toFloat()
        }
    }

    init {
        paint.color = ContextCompat.getColor(context, AttrResolver.resolveResourceId(context, R.attr.snsBroadcastMultiGuestAudioVolumeIndicatorColor, R.color.sns_guest_audio_volume_indicator))
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!laidOut) {
            return
        }

        if (topArcVisible) {
            canvas.drawPath(topArcPath, paint)
        }

        if (middleRectVisible) {
            canvas.drawRect(middleRect, paint)
        }

        if (bottomArcVisible) {
            canvas.drawPath(bottomArcPath, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Empty or wider-than-tall layouts leave the previous measurements untouched.
        if (width <= 0 || width > height)
            return

        semicircleLength = (width * width * Math.PI / 2).toFloat()
        totalLength = 2 * semicircleLength + width * (height - width)

        // The lower cap uses the bottom width-square of the view, and its unset left edge stays 0.
        topArcRect.top = (height - width).toFloat()
        topArcRect.right = width.toFloat()
        topArcRect.bottom = height.toFloat()

        middleRect.right = width.toFloat()
        middleRect.bottom = (height - width / 2).toFloat()

        // The upper cap uses the top width-square, whose centre line is where the middle rect
        // stops.
        bottomArcRect.right = width.toFloat()
        bottomArcRect.bottom = width.toFloat()

        laidOut = true
    }
}
