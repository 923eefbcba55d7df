/*
 * Abstract FrameLayout base for buttons that inflate their own layout into themselves. On TV
 * builds (R.bool.is_tv), inflateLayout dims the whole button to half opacity, and setupButton
 * restores full opacity while the given view has focus. Click and focus listeners are forwarded to
 * the view with id widget_button, which the inflated layout must contain.
 */
package de.renmezo.eve_core.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import de.renmezo.calrivex.R

abstract class EveButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val defaultFlag = 0
    }

    private val widgetButton by lazy {
        findViewById<View>(R.id.widget_button)
    }

    fun inflateLayout(layout: Int) {
        inflate(context, layout, this)
        if (context.resources.getBoolean(R.bool.is_tv)) {
            alpha = 0.5f
        }
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        findViewById<Button>(R.id.widget_button).setOnClickListener(onClickListener)
    }

    override fun setOnFocusChangeListener(onFocusChangeListener: View.OnFocusChangeListener?) {
        widgetButton.setOnFocusChangeListener(onFocusChangeListener)
    }

    fun setupButton(button: View) {
        button.setOnFocusChangeListener { _, hasFocus -> if (context.resources.getBoolean(R.bool.is_tv)) alpha = if (hasFocus) 1f else 0.5f }
    }
}
