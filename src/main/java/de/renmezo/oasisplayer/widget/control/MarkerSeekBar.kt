/*
 * Draws a seek bar with an ad marker drawable painted at each progress value in a marker list.
 * setMarkers stores the list and invalidates the view. onDraw then maps each marker to an x
 * position along the track, using the same padding, thumb width and thumb offset that bound the
 * thumb's travel. The bar also repeats its current progress to its change listener whenever max
 * changes, and it reports the screen x span of its track.
 */
package de.renmezo.oasisplayer.widget.control

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.res.getDrawableOrThrow
import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.calrivex.R
import kotlin.math.roundToInt

@Suppress("MemberVisibilityCanBePrivate")
class MarkerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.instabug.all.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {
    /**
     * Progress values, in the same units as max, where markers are drawn; null draws none.
     */
    private var markers: List<Int>? = null
    private var changeListener: SeekBar.OnSeekBarChangeListener? = null
    /**
     * Reused by getVerticalRangOnScreen so no array is allocated on each call.
     */
    private val screenLocation = IntArray(2)
    var adMarker: Drawable? = null

    init {
        isClickable = true
        // Keeps the track unbroken under the thumb.
        splitTrack = false

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MarkerSeekBar)
        // adMarker must resolve to a drawable, or construction throws.
        adMarker = attributes.getDrawableOrThrow(R.styleable.MarkerSeekBar_adMarker)
        // Typed arrays are pooled and must be returned once read.
        attributes.recycle()
    }

    fun getMarkers(): List<Int>? {
        return markers
    }

    /**
     * Replaces the list and invalidates so onDraw repaints the markers.
     */
    fun setMarkers(markers: List<Int>?) {
        this.markers = markers
        invalidate()
    }

    @InternalOasisApi
    fun getVerticalRangOnScreen(): Pair<Int, Int> {
        // Returns the screen x of the track's start and end, inside the padding; a bar at screen x
        // 100, width 400 and padding 16 on each side gives (116, 484).
        getLocationOnScreen(screenLocation)
        val startX = screenLocation[0] + paddingStart
        val endX = screenLocation[0] + width - paddingEnd
        return Pair(startX, endX)
    }

    override fun onDraw(canvas: Canvas) {
        markers?.let { markers ->
            adMarker?.let { adMarker ->
                for (marker in markers) {
                    // Skips markers at or below 0 and at or above max, so none sit on the track
                    // ends; with max 0 every marker is skipped, so the division below never
                    // divides by zero.
                    if (marker < 1 || marker >= max) {
                        continue
                    }

                    val markerWidth = adMarker.intrinsicWidth
                    // The marker height follows the focused or unfocused track height.
                    val progressHeight = if (isFocused) {
                        resources.getDimension(R.dimen.oasis_seek_bar_progress_height).roundToInt()
                    } else {
                        resources.getDimension(R.dimen.oasis_seek_bar_progress_unfocused_height).roundToInt()
                    }
                    val thumbWidth = thumb.intrinsicWidth

                    // Bounds are centered on the origin so the translations below place the
                    // marker's center.
                    adMarker.setBounds(
                        /* left = */ -markerWidth / 2,
                        /* top = */ -progressHeight / 2,
                        /* right = */ markerWidth / 2,
                        /* bottom = */ progressHeight / 2
                    )

                    // Saving and restoring for each marker keeps one marker's translation from
                    // adding onto the next.
                    val restoreCount = canvas.save()

                    val percentage = (marker * 1f / max)
                    val spanWidth = width - paddingLeft - paddingRight
                    // With max 100, marker 25, width 500, padding 20 per side, thumbOffset 10 and
                    // thumbWidth 20, spanWidth is 460, the travel is 460 + 20 - 20 = 460,
                    // translateDx is 115, and the start offset below is 10 + 20 - 10 = 20, so the
                    // marker centers at x 135.
                    val translateDx =
                        percentage * (spanWidth + (2 * thumbOffset) - thumbWidth)

                    // Move to the track start and center vertically in the seekbar
                    canvas.translate(((thumbWidth / 2.0f) + (paddingLeft - thumbOffset)), height / 2.0f)
                    // Translate to marker point
                    canvas.translate(translateDx, 0f)

                    adMarker.draw(canvas)

                    canvas.restoreToCount(restoreCount)
                }
            }
        }
        // Runs after the markers, so the track and thumb are painted over them.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val separator = adMarker
        if (separator != null && separator.intrinsicHeight > h) {
            val scale = h / separator.intrinsicHeight
            separator.setBounds(0, 0, separator.intrinsicWidth * scale, h)
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    @Synchronized
    override fun setMax(max: Int) {
        super.setMax(max)
        // Repeats the current progress to the listener, marked as not from the user, so it can
        // react to the new max.
        changeListener?.onProgressChanged(this, progress, false)
    }

    /**
     * Kept because SeekBar has no getter for its listener, and setMax needs it.
     */
    override fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        super.setOnSeekBarChangeListener(listener)
        changeListener = listener
    }

    override fun setProgress(progress: Int, animate: Boolean) {
        // The animated overload exists only from API 24; older versions jump straight to the
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.setProgress(progress, animate)
        } else {
            // Use non animated progress
            setProgress(progress)
        }
    }
}
