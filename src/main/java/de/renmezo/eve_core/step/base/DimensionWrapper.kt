/*
 * A FrameLayout that holds a dimension click callback; the callback is lateinit, so reading it
 * before it is assigned throws.
 */
package de.renmezo.eve_core.step.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import de.renmezo.eve_core.model.Dimension

class DimensionWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var clickListener: (Dimension) -> Unit

}
