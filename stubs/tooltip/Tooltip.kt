// Stand-in for the tooltip library the live library uses, which no registry here serves: a
// builder, a tooltip view that shows its text next to an anchor view on the anchor's root view,
// and the callbacks it reports to. Only the members the project calls.
package tooltip

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes

/** Where the tooltip sits relative to its anchor. */
enum class TooltipPosition { LEFT, RIGHT, TOP, BOTTOM, CENTER }

/** How the tooltip moves while it shows (the stand-in shows it still). */
enum class TooltipAnimation { DEFAULT }

/** Which touches close the tooltip. */
enum class ClosePolicy { TOUCH_INSIDE, TOUCH_ANYWHERE }

interface TooltipCallback {
    fun onClose(tooltitp: TooltipOffsetListener, fromUser: Boolean, containsTouch: Boolean)

    fun onFailed(tooltitp: TooltipOffsetListener)

    fun onShown(tooltitp: TooltipOffsetListener)

    fun onHidden(tooltitp: TooltipOffsetListener)
}

fun interface Logger2 {
    fun log(message: String)

    companion object {
        @JvmField
        val DEFAULT = Logger2 { Log.d("Tooltip", it) }
    }
}

class TooltipBuilder @JvmOverloads constructor(val id: Int = 0) {
    var logger: Logger2? = null
    var callback: TooltipCallback? = null
    var text: CharSequence? = null
    var anchorView: View? = null
    var position = TooltipPosition.BOTTOM
    @StyleRes
    var styleRes = 0
    var highlightTarget = false

    /** Back to the plain settings: below the anchor, no style, no highlight. */
    fun useDefaults() {
        position = TooltipPosition.BOTTOM
        styleRes = 0
        highlightTarget = false
    }

    fun anchor(view: View, position: TooltipPosition) = apply {
        anchorView = view
        this.position = position
    }

    fun withStyle(@StyleRes styleRes: Int) = apply { this.styleRes = styleRes }

    fun setText(text: CharSequence?) = apply { this.text = text }

    fun text(resources: Resources, @StringRes textRes: Int) = apply { text = resources.getText(textRes) }

    fun setHighlightTarget(highlight: Boolean) = apply { highlightTarget = highlight }

    @LayoutRes
    var layoutRes = 0
    var arrow = false
    var fitToScreen = false
    var closePolicy = ClosePolicy.TOUCH_INSIDE
    var showDurationMs = 0L

    fun withLayout(@LayoutRes layoutRes: Int) = apply { this.layoutRes = layoutRes }

    fun showArrow() = apply { arrow = true }

    fun setClosePolicy(policy: ClosePolicy, showDurationMs: Long) = apply {
        closePolicy = policy
        this.showDurationMs = showDurationMs
    }

    /** The tooltip closes by itself after [delayMs]. */
    fun setCloseDelay(delayMs: Long) = apply { showDurationMs = delayMs }

    /** Widens the touch area around the anchor by [dp]. */
    fun expandHotspot(dp: Int) = apply { hotspotDp = dp }

    var hotspotDp = 0
    var animation: TooltipAnimation? = null
    var animationDurationMs = 0L

    fun setAnimation(animation: TooltipAnimation, durationMs: Long) = apply {
        this.animation = animation
        animationDurationMs = durationMs
    }
}

/**
 * The tooltip: its text in a box, placed beside the anchor on the anchor's root view.
 */
class Tooltip2(context: Context, private val builder: TooltipBuilder) : FrameLayout(context), TooltipOffsetListener {

    private val textView = TextView(context).apply {
        id = android.R.id.text1
        text = builder.text
        setTextColor(Color.WHITE)
        setPadding(24, 16, 24, 16)
        setBackgroundColor(Color.DKGRAY)
    }

    init {
        setId(builder.id)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener {
            builder.callback?.onClose(this, true, true)
            dismiss()
        }
    }

    /** Shows the tooltip; without an anchor attached to a window the callback hears of a failure. */
    fun show() {
        val anchor = builder.anchorView
        val root = anchor?.rootView as? ViewGroup
        if (anchor == null || root == null || parent != null) {
            builder.callback?.onFailed(this)
            return
        }
        val location = IntArray(2).also { anchor.getLocationInWindow(it) }
        val params = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        when (builder.position) {
            TooltipPosition.TOP -> { params.leftMargin = location[0]; params.topMargin = location[1] - anchor.height }
            TooltipPosition.BOTTOM, TooltipPosition.CENTER -> { params.leftMargin = location[0]; params.topMargin = location[1] + anchor.height }
            TooltipPosition.LEFT -> { params.leftMargin = location[0] - anchor.width; params.topMargin = location[1] }
            TooltipPosition.RIGHT -> { params.leftMargin = location[0] + anchor.width; params.topMargin = location[1] }
        }
        root.addView(this, params)
        builder.logger?.log("tooltip ${builder.id} shown")
        builder.callback?.onShown(this)
        if (builder.showDurationMs > 0) postDelayed({ dismiss() }, builder.showDurationMs)
    }

    override fun dismiss() {
        val root = parent as? ViewGroup ?: return
        root.removeView(this)
        builder.callback?.onHidden(this)
    }

    override fun setOffsetY(offsetY: Int) {
        translationY = offsetY.toFloat()
    }

    override fun setTooltipColor(color: Int) {
        textView.setBackgroundColor(color)
    }

}
