/*
 * Wraps a pager indicator in a frame layout and passes it the same attributes and default style.
 * It then applies optional dot colors from this view's styled attributes, falling back to the
 * named widget style, and adds the indicator as its child.
 */
package sns.pager.indicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import de.renmezo.calrivex.R
import iz.PagerIndicator
import androidx.core.content.ContextCompat

class SnsPagerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.snsPagerIndicatorStyle
) : FrameLayout(context, attrs, defStyleAttr) {

    val indicator: PagerIndicator

    init {
        indicator = PagerIndicator(context, attrs, defStyleAttr)
        context.obtainStyledAttributes(
            attrs, R.styleable.SnsPagerIndicatorView,
            defStyleAttr, R.style.Widget_SnsPagerIndicatorStyle
        ).apply {
            // A resource id of zero means the attribute is unset, so no color is applied and the
            // indicator keeps its own. Only the default color of the state list is used.
            val selectedDotColor = getResourceId(R.styleable.SnsPagerIndicatorView_snsSelectedDotColor, 0)
                .takeIf { it != 0 }
                ?.let { ContextCompat.getColorStateList(context, it) }

            selectedDotColor?.let {
                indicator.setSelectedDotColor(it.defaultColor)
            }

            val dotColor = getResourceId(R.styleable.SnsPagerIndicatorView_snsDotColor, 0)
                .takeIf { it != 0 }
                ?.let { ContextCompat.getColorStateList(context, it) }

            dotColor?.let {
                indicator.setDotColor(it.defaultColor)
            }

            // This call must come after both reads, because the typed array can't be used once it
            // is recycled.
            recycle()
        }
        addView(indicator)
    }

}
