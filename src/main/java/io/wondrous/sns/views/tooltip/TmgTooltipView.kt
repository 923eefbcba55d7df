/*
 * A text view whose background is a TmgTooltipDrawable configured from the tmg_ styled attributes,
 * so its padding, arrow and shadow come from theme or layout. The init block copies the attribute
 * values into the drawable before installing it as the background, so the drawable's getPadding
 * answers with the final insets. When calculateWidestWord is on, each text change and each measure
 * pass recomputes the width of the widest word and raises the max width to fit it when that
 * exceeds maxWidthLimit. Turning the option off restores the recorded limit.
 */
package io.wondrous.sns.views.tooltip

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import de.renmezo.calrivex.R
import java.text.BreakIterator
import java.text.StringCharacterIterator
import kotlin.math.ceil

class TmgTooltipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.tmg_tooltipStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * -1 means no limit has been recorded. It holds the last value passed to setMaxWidth, so
     * turning calculateWidestWord off can restore it. A layout's max width was passed before this
     * initializer runs, so it is read back from the base view.
     */
    var maxWidthLimit: Int = if (maxWidth == Int.MAX_VALUE) -1 else maxWidth
    /**
     * Only acts on a real change. Switched on, it applies the widest-word width at once; switched
     * off, it puts back the recorded limit, or no limit when none was recorded.
     */
    var calculateWidestWord: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    limitWidthToWidestWord(text)
                } else {
                    if (maxWidthLimit >= 0) {
                        super.setMaxWidth(maxWidthLimit)
                    } else {
                        super.setMaxWidth(Int.MAX_VALUE)
                    }
                }
            }
        }

    init {
        val drawable = TmgTooltipDrawable()

        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.TmgTooltipView,
            defStyleAttr,
            R.style.TmgTooltipStyle
        )

        // Arrow params
        drawable.arrowWidth = array.getDimension(R.styleable.TmgTooltipView_tmg_arrowWidth, 0.0f)
        drawable.backgroundColor = array.getColor(R.styleable.TmgTooltipView_tmg_backgroundColor, Color.GREEN)
        // The drawable's paint does not follow backgroundColor, so the color is set on fillPaint
        // as well.
        drawable.fillPaint.color = drawable.backgroundColor
        drawable.arrowHeight = array.getDimension(R.styleable.TmgTooltipView_tmg_arrowHeight, 0.0f)
        drawable.arrowBaseWidth = array.getDimension(R.styleable.TmgTooltipView_tmg_arrowBaseWidth, 0.0f)
        drawable.arrowOffsetRatio = array.getFloat(R.styleable.TmgTooltipView_tmg_arrowOffsetRatio, 0.5f)

        // Shadow params

        val shadowRadius = array.getDimension(R.styleable.TmgTooltipView_tmg_shadowRadius, 0f)
        val shadowColor = array.getColor(R.styleable.TmgTooltipView_tmg_shadowColor, Color.TRANSPARENT)
        val shadowDx = array.getDimension(R.styleable.TmgTooltipView_tmg_shadowDx, 0.0f)
        val shadowDy = array.getDimension(R.styleable.TmgTooltipView_tmg_shadowDy, 0.0f)

        drawable.shadowDx = shadowDx
        drawable.shadowDy = shadowDy
        // Each side gets room for the shadow, shifted by its offset and truncated to whole pixels:
        // radius 8, dx 0 and dy 4 give left 8, top 4, right 8 and bottom 12.
        drawable.shadowInsets.apply {
            left = (shadowRadius - shadowDx).toInt()
            top = (shadowRadius - shadowDy).toInt()
            right = (shadowRadius + shadowDx).toInt()
            bottom = (shadowRadius + shadowDy).toInt()
        }

        // Below API 28 the drawable paints an unblurred offset copy in shadowColor; from API 28
        // the fill paint itself casts a blurred shadow with the given radius.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            drawable.shadowPaint.color = shadowColor
        } else {
            drawable.fillPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        }
        drawable.invalidateSelf()

        // Background padding
        val paddingLeft = array.getDimensionPixelSize(R.styleable.TmgTooltipView_tmg_paddingLeft, 0)
        val paddingTop = array.getDimensionPixelSize(R.styleable.TmgTooltipView_tmg_paddingTop, 0)
        val paddingRight = array.getDimensionPixelSize(R.styleable.TmgTooltipView_tmg_paddingRight, 0)
        val paddingBottom = array.getDimensionPixelSize(R.styleable.TmgTooltipView_tmg_paddingBottom, 0)

        drawable.contentPadding.set(
            paddingLeft,
            paddingTop,
            paddingRight,
            paddingBottom
        )
        drawable.invalidateSelf()

        // Other
        calculateWidestWord = array.getBoolean(R.styleable.TmgTooltipView_tmg_calculateWidestWord, false)

        array.recycle()
        // Set last, after every drawable field is filled, so the padding read from the drawable
        // reflects those fields.
        background = drawable
    }

    /**
     * Drops explicit padding requests, so the insets reported by the background drawable stay in
     * place as the content padding.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // NOOP
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        limitWidthToWidestWord(text)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        limitWidthToWidestWord(text)
    }

    /**
     * Records each caller's limit; the widest-word adjustments call super directly and so leave
     * maxWidthLimit untouched.
     */
    override fun setMaxWidth(maxPixels: Int) {
        super.setMaxWidth(maxPixels)
        maxWidthLimit = maxPixels
    }

    internal fun limitWidthToWidestWord(text: CharSequence?) {
        if (text == null || !calculateWidestWord) {
            return
        }

        // The word iterator yields words and the gaps between them as segments; each one is
        // measured with the view's paint and rounded up.
        val wordIterator = BreakIterator.getWordInstance().apply {
            setText(StringCharacterIterator(text.toString()))
        }

        var start = wordIterator.first()
        var end = wordIterator.next()

        // Stays -1 for empty text, since next() returns DONE at once.
        var longestWordWidth = -1

        while (BreakIterator.DONE != end) {
            val frag = ceil(paint.measureText(text, start, end)).toInt()
            if (frag > longestWordWidth) {
                longestWordWidth = frag
            }
            start = end
            end = wordIterator.next()
        }

        // Adding the compound padding lets the widest word fit on one line: a 120.3 px word
        // becomes 121, and with 16 + 16 padding the width is 153. When this does not exceed
        // maxWidthLimit, the current max width is left unchanged.
        val maxWidth = longestWordWidth + compoundPaddingLeft + compoundPaddingRight
        if (maxWidth > maxWidthLimit) {
            super.setMaxWidth(maxWidth)
        }
    }
}
