// Stand-in for the xtooltip library (it.sephiroth.android.library.xtooltip, not served): only the
// members the live library calls. A tooltip is a popup window with the builder's text, shown
// beside its anchor, closed by a touch as its close policy says.
package it.sephiroth.android.library.xtooltip

import android.content.Context
import android.view.Gravity as ViewGravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper

/** When a touch closes the tooltip. */
class ClosePolicy private constructor(val inside: Boolean, val outside: Boolean) {
    companion object {
        @JvmField val TOUCH_ANYWHERE_CONSUME = ClosePolicy(true, true)
        @JvmField val TOUCH_INSIDE_CONSUME = ClosePolicy(true, false)
        @JvmField val TOUCH_OUTSIDE_CONSUME = ClosePolicy(false, true)
        @JvmField val TOUCH_NONE = ClosePolicy(false, false)
    }
}

class Tooltip private constructor(private val context: Context, private val builder: Builder) {

    enum class Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** The inflated tooltip view (the builder's custom layout). */
    val contentView: View = LayoutInflater.from(builder.styleId?.let { ContextThemeWrapper(context, it) } ?: context)
        .inflate(builder.layoutId, null, false).apply {
            findViewById<TextView>(builder.textId)?.text = builder.text
            if (builder.maxWidth > 0) (findViewById<TextView>(builder.textId))?.maxWidth = builder.maxWidth
        }

    private val popup = PopupWindow(contentView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        isOutsideTouchable = builder.closePolicy.outside
        isFocusable = false
        setOnDismissListener { onHidden?.invoke(this@Tooltip) }
    }

    private var onPrepare: ((Tooltip) -> Unit)? = null
    private var onHidden: ((Tooltip) -> Unit)? = null
    private var onFailure: ((Tooltip) -> Unit)? = null

    val isShowing: Boolean get() = popup.isShowing

    init {
        if (builder.closePolicy.inside) contentView.setOnClickListener { dismiss() }
    }

    fun doOnPrepare(func: ((Tooltip) -> Unit)?) = apply { onPrepare = func }

    fun doOnHidden(func: ((Tooltip) -> Unit)?) = apply { onHidden = func }

    fun doOnFailure(func: ((Tooltip) -> Unit)?) = apply { onFailure = func }

    /** Shows the tooltip at the builder's anchor, on [gravity]'s side, inside [parent]'s window. */
    fun show(parent: View, gravity: Gravity, fitToScreen: Boolean = false) {
        if (parent.windowToken == null) {
            onFailure?.invoke(this)
            return
        }
        onPrepare?.invoke(this)
        val anchor = builder.anchorView
        if (anchor != null) {
            val location = IntArray(2).also { anchor.getLocationInWindow(it) }
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Only TOP and BOTTOM shift the popup in this stub. LEFT, RIGHT and CENTER leave it at
            // the anchor's top-left corner, and fitToScreen is ignored. The xtooltip library
            // instead places the tooltip on the side that each gravity names.
            val y = when (gravity) {
                Gravity.TOP -> location[1] - contentView.measuredHeight
                Gravity.BOTTOM -> location[1] + anchor.height
                else -> location[1]
            }
            popup.showAtLocation(parent, ViewGravity.NO_GRAVITY, location[0], y)
        } else {
            popup.showAtLocation(parent, ViewGravity.NO_GRAVITY, builder.anchorX, builder.anchorY)
        }
    }

    fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }

    class Builder(private val context: Context) {
        internal var anchorView: View? = null
        internal var anchorX = 0
        internal var anchorY = 0
        @StyleRes internal var styleId: Int? = null
        internal var text: CharSequence? = null
        internal var closePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME
        internal var maxWidth = 0
        internal var layoutId = 0
        internal var textId = 0

        fun anchor(view: View) = apply { anchorView = view }

        fun anchor(x: Int, y: Int) = apply { anchorView = null; anchorX = x; anchorY = y }

        fun styleId(@StyleRes styleId: Int?) = apply { this.styleId = styleId }

        fun text(text: CharSequence) = apply { this.text = text }

        fun closePolicy(policy: ClosePolicy) = apply { closePolicy = policy }

        fun maxWidth(width: Int) = apply { maxWidth = width }

        /** No floating animation is played by this stand-in; null keeps it so. */
        fun floatingAnimation(animation: Any?) = apply { }

        /**
         * This stub ignores the overlay and arrow flags, so neither is drawn. The library shows an
         * overlay at the anchor and an arrow pointing to it when these flags are set.
         */
        fun overlay(value: Boolean) = apply { }

        fun arrow(value: Boolean) = apply { }

        fun customView(@LayoutRes layoutId: Int, @IdRes textId: Int) = apply { this.layoutId = layoutId; this.textId = textId }

        fun create(): Tooltip = Tooltip(context, this)
    }
}
