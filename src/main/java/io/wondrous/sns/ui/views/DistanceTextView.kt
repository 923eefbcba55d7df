package io.wondrous.sns.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text pill with an icon at its start: the distance, live and viewers labels of the live feed.
 * The start drawable its style gives is kept as [defaultIcon].
 */
open class DistanceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    @JvmField
    val defaultIcon: Drawable? = compoundDrawablesRelative[0]

    fun setIcon(icon: Drawable?) {
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, drawables[1], drawables[2], drawables[3])
    }
}
