/*
 * Builds one settings row from an icon, a label and a switch, and reads the label text, the
 * starting checked state and the icon from XML attributes. A tap on the switch flips the icon's
 * selected state and then reports this row to the registered listener. setChecked sets the switch
 * and the icon together, so both start out matching.
 */
package io.wondrous.sns.streamer.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.calrivex.R

class SnsStreamerSettingsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val icon: ImageView
    val switcher: Switch
    private var switcherClickListener: OnSwitcherClickListener? = null

    init {
        // Inflates the layout into this view itself, so the findViewById calls below resolve to
        // its own children.
        View.inflate(context, R.layout.sns_streamer_settings_view, this)
        icon = findViewById(R.id.icon)
        val text = findViewById<TextView>(R.id.text)
        switcher = findViewById(R.id.switcher)
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SnsStreamerSettingsView, defStyleAttr, 0)
        text.text = styledAttributes.getText(R.styleable.SnsStreamerSettingsView_android_text)
        switcher.isChecked = styledAttributes.getBoolean(R.styleable.SnsStreamerSettingsView_android_checked, false)
        icon.setImageDrawable(styledAttributes.getDrawable(R.styleable.SnsStreamerSettingsView_android_src))
        // Every attribute is read before the typed array is recycled, because it must not be used
        // after this call.
        styledAttributes.recycle()
        switcher.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Toggles the icon instead of copying the switch, so the icon follows the switch only as
        // long as the two matched before the tap.
        icon.isSelected = !icon.isSelected
        switcherClickListener?.onSwitcherClick(this)
    }

    fun setChecked(checked: Boolean) {
        switcher.isChecked = checked
        icon.isSelected = checked
    }

    fun setOnSwitcherClickListener(listener: OnSwitcherClickListener?) {
        switcherClickListener = listener
    }

    interface OnSwitcherClickListener {
        fun onSwitcherClick(sender: SnsStreamerSettingsView)
    }
}
