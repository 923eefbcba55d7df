/*
 * Inflates a safety layout as this frame's children, underlines its message text, and lets callers
 * attach callbacks for taps on two background areas.
 */
package io.wondrous.sns.nextdate.datenight

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate

class DateNightSafetyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing true attaches the inflated children to this frame, which the findViewById
        // lookups below rely on.
        inflate(R.layout.sns_date_night_safety_container, true)

        findViewById<TextView>(R.id.sns_dn_safety_message).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    fun setSafetyPracticesClickListener(listener: () -> Unit) {
        // A view keeps one click listener, so calling this again replaces the earlier callback.
        findViewById<View>(R.id.sns_dn_safety_bg).setOnClickListener { listener() }
    }

    fun setUrsafeClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.sns_dn_ursafe_bg).setOnClickListener { listener() }
    }
}
