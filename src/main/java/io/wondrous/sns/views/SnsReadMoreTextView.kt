/*
 * Shows text cut to a set number of lines with a clickable read-more label, and shows the full
 * text with a read-less label when expanded. setText keeps the full text, and computeLayout
 * measures it with a StaticLayout at the view's width to find where the collapsed lines end.
 * applyDisplayableText then passes the chosen version to the parent's setText. The toggle span
 * flips isCollapsed and reapplies the text without measuring again, while size changes and the
 * first pre-draw trigger a new measurement.
 */
package io.wondrous.sns.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.doOnPreDraw
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R

class SnsReadMoreTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var fullText: CharSequence = ""

    /**
     * computeLayout sets this so that the size change caused by its own new text does not start
     * another measurement. The next onSizeChanged clears it.
     */
    private var skipNextMeasure = false

    private val readMoreText: String

    private val readLessText: String

    private var bufferType: BufferType? = null

    private var isCollapsed = true
    private var linesCountCollapsed: Int
    private var layout: StaticLayout? = null
    /**
     * Offset just past the last collapsed line. It stays -1 until a layout with enough lines is
     * measured, and while it is not positive the full text is shown.
     */
    private var truncateIndex = -1
    @ColorInt
    private val linkColor: Int

    /**
     * Does not call super directly; the text reaches the parent only through applyDisplayableText.
     */
    override fun setText(text: CharSequence, type: BufferType) {
        fullText = text
        bufferType = type

        computeLayout()
    }

    fun setLinesCountCollapsed(linesCountCollapsed: Int) {
        this.linesCountCollapsed = linesCountCollapsed
        computeLayout()
    }

    private fun getDisplayableText(): CharSequence =
            when {
                fullText.isBlank() -> fullText
                truncateIndex <= 0 -> fullText
                layout == null -> fullText
                !isCollapsed -> getExpandedText()
                // Collapses only when the text needs more lines than allowed. Otherwise the full
                // text is shown with no label.
                layout!!.lineCount > linesCountCollapsed -> getCollapsedText()
                else -> fullText
            }

    private fun getCollapsedText(): CharSequence {
        // Example: with 2 collapsed lines and the second line spanning 40 to 80, lastLineEnd is 80
        // and lastLineLength is 39. With truncateIndex 80 and a 9-character label, textEnd is 70,
        // so text 0..70 plus the label fits on that line. If the line is shorter than the label,
        // only one character is cut.
        val lastLineEnd = layout!!.getLineEnd(maxOf(linesCountCollapsed - 1, 0))
        val lastLineLength = lastLineEnd -
                layout!!.getLineStart(maxOf(linesCountCollapsed - 1, 0)) - 1
        // Leaves room for the read-more label on the last visible line
        val textEnd =
                if (lastLineLength >= readMoreText.length)
                    truncateIndex - 1 - readMoreText.length
                else
                    truncateIndex - 1
        val formattedText = SpannableStringBuilder(fullText, layout!!.getLineStart(0), textEnd)
                .append(readMoreText)

        val toggleSpan = formattedText.length - readMoreText.length
        val toggleSpanEnd = formattedText.length

        // The span covers only the appended label, so only the label toggles.
        formattedText.setSpan(this.toggleSpan, toggleSpan, toggleSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return formattedText
    }

    private fun getExpandedText(): CharSequence {
        val spannable = SpannableStringBuilder(fullText, 0, fullText.length)

        val expanedText = spannable.append(readLessText)

        val toggleSpan = expanedText.length - readLessText.length
        val toggleSpanEnd = expanedText.length
        expanedText.setSpan(this.toggleSpan, toggleSpan, toggleSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return expanedText
    }

    private val toggleSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            isCollapsed = !isCollapsed
            applyDisplayableText()
        }

        // Sets only the colour and skips the parent's draw state, so the label is not underlined.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = linkColor
        }
    }

    fun computeLayout() {
        skipNextMeasure = true

        // getLayout is null before the first layout pass, when the width is not yet known. In that
        // case the previous layout and truncateIndex are kept.
        if (getLayout() != null) {
            layout = StaticLayout.Builder.obtain(fullText, 0, fullText.length, paint, width).build()
            // With 0 collapsed lines, the end of the first line is used. getCollapsedText clamps
            // its line index to 0 in the same way.
            if (linesCountCollapsed == 0) {
                truncateIndex = layout!!.getLineEnd(0)
            } else if (linesCountCollapsed > 0) {
                // With fewer lines than the collapsed count, truncateIndex keeps its earlier
                // value.
                if (layout!!.lineCount >= linesCountCollapsed) {
                    truncateIndex =
                            layout!!.getLineEnd(linesCountCollapsed - 1)
                }
            }

        }

        applyDisplayableText()
    }

    fun applyDisplayableText() {
        super.setText(getDisplayableText(), bufferType)
        // Needed so that the ClickableSpan receives taps.
        movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        when {
            skipNextMeasure -> skipNextMeasure = false
            else -> computeLayout()
        }
    }

    init {
        // The parent constructor may already have shown text that the initializers above reset.
        fullText = text
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SnsReadMoreTextView)
        readMoreText = resources.getString(
                typedArray.getResourceId(R.styleable.SnsReadMoreTextView_snsReadMoreText, R.string.sns_read_more)
        )
        readLessText = resources.getString(
                typedArray.getResourceId(R.styleable.SnsReadMoreTextView_snsReadLessText, R.string.sns_read_less)
        )
        linesCountCollapsed = typedArray.getInt(R.styleable.SnsReadMoreTextView_snsReadMoreCollapsedLines, 1)
        linkColor = typedArray.getColor(
                R.styleable.SnsReadMoreTextView_snsReadMoreLinkColor,
                ContextCompat.getColor(context, R.color.sns_learn_more_link)
        )
        typedArray.recycle()

        // Measures again just before the first draw, when the width and the parent's layout exist.
        doOnPreDraw {
            computeLayout()
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
