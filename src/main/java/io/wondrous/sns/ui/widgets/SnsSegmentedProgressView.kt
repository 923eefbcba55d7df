/*
 * Draws a horizontal capsule-shaped progress bar split into equal-width segments, each filled with
 * its own left-to-right color gradient up to the current progress, with optional label drawables
 * below segment ends and an optional accent-colored border. Changing progress or segments, or a
 * size change, runs rebuildPaths, which clears and recomputes every Path, Shader and positioned
 * label from the current view size. onDraw only replays those cached results in a fixed order:
 * border pieces, track, unfilled segment backgrounds, progress gradients, then labels. addSegment
 * builds each rounded or square-ended outline, and computeSegmentRight decides where a partly
 * filled shape stops.
 */
package io.wondrous.sns.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.compose.ui.util.lerp
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R
import kotlin.math.max
import kotlin.math.min

class SnsSegmentedProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * A label of 0 means the segment has no label drawable.
     */
    data class Segment(@ColorInt val startColor: Int, @ColorInt val endColor: Int, @DrawableRes val label: Int = 0)

    @FloatRange
    var progress: Float = 0f
        set(value) {
            // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0; each set rebuilds the geometry
            // at once, which only clears the caches while width or height is still 0.
            field = max(0f, min(1f, value))
            rebuildPaths(width, height)
            invalidate()
        }

    /**
     * Gap in pixels around and between segments; setting this or the other layout properties below
     * does not rebuild, so they take effect at the next progress, segment or size change.
     */
    @Dimension
    var segmentPadding = 4

    /**
     * Side of the square box a label drawable is fitted into; the styled attribute defaults it to
     * 0, which turns labels off.
     */
    @Dimension
    var labelSize = 48

    @Dimension
    var labelMargin = 16

    /**
     * Horizontal shift applied only to the border pieces, not to the track or segments; offsetY
     * does the same vertically.
     */
    @Dimension
    val offsetX: Int

    @Dimension
    var offsetY: Int = 2

    /**
     * Color of the border glow drawn around the track.
     */
    @ColorInt
    var accentColor = Color.GRAY

    /**
     * Border thickness in pixels; it also insets the track on every side, and 0 skips the border
     * paths entirely.
     */
    var borderWidth = 2

    private val startCapPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val bodyPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val endCapPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val trackPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val inactivePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    /**
     * Shared by all progress fills; its shader is swapped before each path is drawn.
     */
    private val gradientPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val trackPath = Path()
    private val startCapPath = Path()
    private val bodyPath = Path()
    private val endCapPath = Path()

    private val segments = mutableListOf<Segment>()
    private val segmentPaths = mutableListOf<Path>()
    /**
     * Each filled progress shape, paired with a gradient that spans only its filled width.
     */
    private val gradientSegments = mutableListOf<Pair<Path, Shader>>()
    private val labelDrawables = mutableListOf<Drawable>()

    init {
        // The second argument of each call is the default used when the attribute is absent.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SnsSegmentedProgressView)
        trackPaint.color = attributes.getColor(R.styleable.SnsSegmentedProgressView_snsSegmentTrackColor, Color.WHITE)
        inactivePaint.color = attributes.getColor(R.styleable.SnsSegmentedProgressView_snsSegmentInactiveColor, Color.LTGRAY)
        segmentPadding = attributes.getDimensionPixelSize(R.styleable.SnsSegmentedProgressView_snsSegmentPadding, 4)
        labelSize = attributes.getDimensionPixelSize(R.styleable.SnsSegmentedProgressView_snsSegmentLabelSize, 0)
        labelMargin = attributes.getDimensionPixelSize(R.styleable.SnsSegmentedProgressView_snsSegmentLabelMargin, 16)
        offsetX = attributes.getDimensionPixelSize(R.styleable.SnsSegmentedProgressView_snsSegmentOffsetX, 0)
        offsetY = attributes.getDimensionPixelSize(R.styleable.SnsSegmentedProgressView_snsSegmentOffsetY, 2)
        accentColor = attributes.getColor(R.styleable.SnsSegmentedProgressView_snsSegmentAccentColor, Color.GRAY)
        borderWidth = attributes.getDimensionPixelSize(R.styleable.SnsSegmentedProgressView_snsSegmentBorderWidth, 2)
        attributes.recycle()

        // Layout editor preview with sample progress and three segments.
        if (isInEditMode) {
            progress = 0.6f
            setSegments(listOf(
                Segment(Color.parseColor("#AEE8A8"), Color.parseColor("#60B758"), R.drawable.sns_ic_vip_pill_green),
                Segment(Color.parseColor("#C297F0"), Color.parseColor("#8334D6"), R.drawable.sns_ic_vip_pill_purple),
                Segment(Color.parseColor("#969696"), Color.parseColor("#000000"), R.drawable.sns_ic_vip_pill_black)
            ))
        }
    }

    override fun onDraw(canvas: Canvas) {
        // wait to have been laid out
        if (trackPath.isEmpty) return

        // The border goes first, so the track painted over it leaves only its outer fade visible;
        // it is skipped when borderWidth is 0 and the three paths stay empty.
        if (!startCapPath.isEmpty && !bodyPath.isEmpty && !endCapPath.isEmpty) {
            canvas.drawPath(startCapPath, startCapPaint)
            canvas.drawPath(bodyPath, bodyPaint)
            canvas.drawPath(endCapPath, endCapPaint)
        }

        canvas.drawPath(trackPath, trackPaint)

        // Unfilled backgrounds go above the track; segments fully passed by progress have none
        // because their gradient fill covers them.
        segmentPaths.forEach { path ->
            canvas.drawPath(path, inactivePaint)
        }

        gradientSegments.forEach { pair ->
            gradientPaint.shader = pair.second
            canvas.drawPath(pair.first, gradientPaint)
        }

        // draw labels on top
        labelDrawables.forEach {
            it.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size changes every coordinate, so all paths and shaders are recomputed.
        rebuildPaths(w, h)
    }

    /**
     * The given list is copied, so later changes to the caller's list have no effect until
     * setSegments is called again.
     */
    fun setSegments(segments: List<Segment>) {
        this.segments.clear()
        this.segments += segments
        rebuildPaths(width, height)
        invalidate()
    }

    /**
     * Every cache is cleared first because onDraw draws whatever the lists hold and each run
     * appends new paths; an early return leaves them empty, so nothing is drawn.
     */
    private fun rebuildPaths(width: Int, height: Int) {
        // reset paths for rebuild
        startCapPath.reset()
        bodyPath.reset()
        endCapPath.reset()
        trackPath.reset()
        segmentPaths.clear()
        gradientSegments.clear()
        labelDrawables.clear()

        // ignore if there are no segments or no view size
        if (segments.isEmpty() || width == 0 || height == 0) return

        // labels are shown when a segment has a label drawable and a label size is set. if any labels are present,
        // pull in the edges by half the label size
        val hasLabels = segments.any { it.label != 0 && labelSize > 0 }

        // compute the space reserved for the labels
        val labelBottomOffset = if (hasLabels) (labelSize + labelMargin - borderWidth).toFloat() else 0f
        // Example: width 300, height 100, labelSize 48, labelMargin 16 and borderWidth 2 give a
        // bottom offset of 62 and a side offset of 22, so viewBounds runs from 22,0 to 278,38; the
        // side offset leaves room for half a label centred on the last segment's right end.
        val labelHorizontalOffset = if (hasLabels) labelSize / 2f - borderWidth else 0f
        val viewBounds = RectF(labelHorizontalOffset, 0f, width - labelHorizontalOffset, height - labelBottomOffset)

        if (borderWidth > 0) {
            // the progress view is wrapped with a border with a radial alpha gradient accent color
            // - starting cap w/ radial gradient
            // - ending cap w/ radial gradient
            // - body with heavily obscured linear gradient

            val borderBounds = RectF(viewBounds)
                .apply { offset(offsetX.toFloat(), offsetY.toFloat()) }
            val cornerRadius = borderBounds.height() / 2f
            // This is the border's share of the full height; with height 38 and border 2 it is
            // about 0.053, so the radial stops sit near 0.895 and 1, giving solid accent out to
            // about 89% of the radius and a fade to transparent at the edge.
            val innerRadiusRatio = borderWidth / borderBounds.height()

            // The start cap is the left half of a square as tall as the border, so its arc fills
            // it as a half circle centred at left plus cornerRadius.
            val startCapBounds = RectF(borderBounds).apply { right = left + height() / 2f }
            addSegment(startCapPath, startRounded = true, endRounded = false, bounds = startCapBounds)
            startCapPaint.shader = RadialGradient(startCapBounds.left + cornerRadius, startCapBounds.top + cornerRadius,
                cornerRadius, intArrayOf(accentColor, Color.TRANSPARENT), floatArrayOf(1 - innerRadiusRatio * 2, 1f),
                Shader.TileMode.CLAMP)

            // The body covers the straight stretch between the two cap centres; its vertical
            // gradient is transparent at top and bottom and solid accent between innerRadiusRatio
            // and 1 - innerRadiusRatio, matching the caps' fade width.
            val bodyBounds = RectF(borderBounds).apply {
                left += cornerRadius
                right -= cornerRadius
            }
            addSegment(bodyPath, startRounded = false, endRounded = false, bounds = bodyBounds)
            bodyPaint.shader = LinearGradient(bodyBounds.left, bodyBounds.top, bodyBounds.left, bodyBounds.bottom,
                intArrayOf(Color.TRANSPARENT, accentColor, accentColor, Color.TRANSPARENT),
                floatArrayOf(0f, innerRadiusRatio, 1 - innerRadiusRatio, 1f), Shader.TileMode.CLAMP)

            // The end cap is the right half square; its gradient centre is its left edge, which is
            // the centre of the right-end circle.
            val endCapBounds = RectF(borderBounds).apply { left = right - height() / 2f }
            addSegment(endCapPath, startRounded = false, endRounded = true, bounds = endCapBounds)
            endCapPaint.shader = RadialGradient(endCapBounds.left, endCapBounds.top + cornerRadius,
                cornerRadius, intArrayOf(accentColor, Color.TRANSPARENT), floatArrayOf(1 - innerRadiusRatio * 2, 1f),
                Shader.TileMode.CLAMP)
        }

        // outer capsule
        val trackBounds = RectF(viewBounds).apply { inset(borderWidth.toFloat(), borderWidth.toFloat()) }
        // Because the track is inset by borderWidth, a strip of the border shows around it.
        addSegment(trackPath, startRounded = true, endRounded = true, bounds = trackBounds)

        // precompute constant width for each segment
        val segmentWidth = (trackBounds.width() - (segments.size + 1) * segmentPadding) / segments.size

        // starting segment bounds. the right edge will be adjusted as we offset in the number of padding values
        val defaultSegmentBounds = RectF(
            /* left = */ trackBounds.left,
            /* top = */ trackBounds.top + segmentPadding,
            /* right = */ trackBounds.left + segmentWidth,
            /* bottom = */ trackBounds.bottom - segmentPadding)

        // progress scaled between the min and max position
        val minProgress = trackBounds.left + segmentPadding
        // Progress maps onto the span from the first segment's left edge to the last one's right
        // edge; with the track at x 24 and 252 wide, three segments and padding 4, segmentWidth is
        // (252 - 16) / 3 ≈ 78.67, the span is 28 to 272, and progress 0.6 lands at x ≈ 174.4.
        val maxProgress = trackBounds.right - segmentPadding
        val baseScaledProgress = lerp(minProgress, maxProgress, progress)

        val segmentsLastIndex = segments.size - 1
        segments.forEachIndexed { i, segment ->
            // scale the position and if we've exceeded our current progress, don't add the remaining paths, only labels
            val startRounded = i == 0
            val endRounded = i == segmentsLastIndex

            // Segment i starts padding plus i widths-and-gaps past the track's left edge; in the
            // example segment 1 spans about 110.67 to 189.33, so x 174.4 falls inside it.
            val offset = (segmentWidth + segmentPadding) * i + segmentPadding
            val segmentBounds = RectF(defaultSegmentBounds).apply { offset(offset, 0f) }
            // In the example segment 0 ends near 106.67, so it counts as passed and gets no
            // background, only a full gradient and an enabled label.
            val didExceedProgress = baseScaledProgress >= segmentBounds.right

            if (!didExceedProgress) {
                val fullBackgroundPath = Path()
                addSegment(fullBackgroundPath, startRounded, endRounded, segmentBounds)
                segmentPaths += fullBackgroundPath
            }

            // fetch a label drawable positioned below the segment
            val drawable = (segment.label.takeIf { it > 0 && labelSize > 0 })?.let { labelRes ->
                ContextCompat.getDrawable(context, labelRes)?.apply {
                    // The label box is a labelSize square centred on the segment's right edge,
                    // starting labelMargin below the segment.
                    val labelDrawableBounds = RectF(
                        /* left = */ segmentBounds.right - labelSize / 2f,
                        /* top = */ segmentBounds.bottom + labelMargin,
                        /* right = */ segmentBounds.right + labelSize / 2f,
                        /* bottom = */ segmentBounds.bottom + labelSize + labelMargin)

                    if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                        val aspectRatio = intrinsicWidth.toFloat() / intrinsicHeight
                        // For example a 96x48 drawable in a 48 box has ratio 2, so the offset is
                        // (48 - 24) / 2 = 12 and the box becomes 48 wide and 24 tall, still
                        // centred.
                        if (aspectRatio > 1) {
                            // wider than it is tall, so shrink the height to keep the ratio
                            val offset = (labelDrawableBounds.height() - labelDrawableBounds.width() / aspectRatio) / 2
                            labelDrawableBounds.top += offset
                            labelDrawableBounds.bottom -= offset
                        } else if (aspectRatio < 1) {
                            // taller than it is wide, so shrink the width to keep the ratio
                            val offset = (labelDrawableBounds.width() - labelDrawableBounds.height() * aspectRatio) / 2
                            labelDrawableBounds.left += offset
                            labelDrawableBounds.right -= offset
                        }
                    }
                    bounds = Rect().apply {
                        // roundOut rounds outward to whole pixels, so the integer bounds contain
                        // the whole fitted box.
                        labelDrawableBounds.roundOut(this)
                    }
                    // Passed segments' labels get the enabled state and the others an empty state,
                    // so a state-list drawable can show reached and unreached labels differently.
                    setState(if (didExceedProgress) intArrayOf(android.R.attr.state_enabled) else intArrayOf())
                }
            }
            if (drawable != null) {
                labelDrawables += drawable
            }

            // The first segment only gets a fill once progress passes its left cap centre, so its
            // fill starts as a complete half circle; later segments fill as soon as progress
            // crosses their left edge.
            val minPad = if (startRounded) segmentBounds.left + segmentBounds.height() / 2 else segmentBounds.left
            if (baseScaledProgress > minPad) {
                // add progress path
                val progressPath = Path()
                addSegment(progressPath, startRounded, endRounded, segmentBounds, baseScaledProgress)
                // The gradient runs from the segment's left edge to where the fill stops, so the
                // whole start-to-end color range shows in the filled part; in the example segment
                // 1's gradient spans 110.67 to 174.4.
                val shader = LinearGradient(
                    /* x0 = */ segmentBounds.left,
                    /* y0 = */ segmentBounds.top,
                    /* x1 = */ computeSegmentRight(startRounded, segmentBounds, baseScaledProgress),
                    /* y1 = */ segmentBounds.top,
                    /* color0 = */ segment.startColor,
                    /* color1 = */ segment.endColor,
                    /* tile = */ Shader.TileMode.CLAMP)

                gradientSegments += Pair(progressPath, shader)
            }
        }
    }

    /**
     * Builds one closed outline inside bounds: a rectangle whose left end is a half circle when
     * startRounded and whose right end is a half ellipse when endRounded, cut off at progress,
     * which defaults to the full width.
     */
    private fun addSegment(path: Path, startRounded: Boolean, endRounded: Boolean, bounds: RectF,
                           progress: Float = bounds.right) {
        // Lazy, so each arc box is computed only when its rounded end is used.
        val startArcBounds by lazy { RectF(bounds.left, bounds.top, bounds.left + bounds.height(), bounds.bottom) }
        val endArcBounds by lazy {
            // When progress falls short of the right edge by d, the end arc box moves right by d
            // and ends at progress, so its width shrinks from the height by 2d and the end
            // flattens; height 30, right 200 and progress 190 give a box from 180 to 190. Once d
            // reaches half the height the width is no longer positive and a straight edge is used.
            val l = if (progress < bounds.right) {
                bounds.right - bounds.height() + (bounds.right - progress)
            } else {
                bounds.right - bounds.height()
            }
            RectF(l, bounds.top, min(bounds.right, progress), bounds.bottom)
        }

        // The top-left point sits where the left arc meets the top edge, but not past right, so a
        // short fill does not reach beyond its stop.
        val right = computeSegmentRight(startRounded, bounds, progress)

        // specify starting point
        path.moveTo(if (startRounded) min(right, startArcBounds.right) else bounds.left, bounds.top)
        // move to top-right point
        path.lineTo(if (endRounded && endArcBounds.width() > 0)
            max(bounds.left, endArcBounds.left)
        else
            right, bounds.top)

        // add top right arc
        if (endRounded && endArcBounds.width() > 0) {
            // Sweeps from the top at 270 degrees clockwise through the right side to the bottom.
            path.arcTo(endArcBounds, 270F, 180F)
        } else {
            // otherwise go straight down to the bottom-right
            path.lineTo(right, bounds.bottom)
        }

        // move to bottom-left point
        path.lineTo(if (startRounded) min(right, startArcBounds.right) else bounds.left, bounds.bottom)

        // add bottom left arc
        if (startRounded) {
            // Sweeps from the bottom at 90 degrees through the left side back up to the top,
            // joining the starting point.
            path.arcTo(startArcBounds, 90F, 180F)
        } else {
            path.lineTo(bounds.left, bounds.top)
        }

        path.close()
    }

    /**
     * Returns bounds.right unless progress is left of it, in which case it returns progress; for a
     * start-rounded shape the result stays at least at the left cap's centre, so left 28, height
     * 30 and progress 35 give 43.
     */
    private fun computeSegmentRight(startRounded: Boolean, bounds: RectF, progress: Float): Float {
        var right = bounds.right
        if (progress < right) {
            if (startRounded) {
                right = max(min(right, progress), bounds.left + bounds.height() / 2f)
            } else {
                right = min(right, progress)
            }
        }
        return right
    }
}
