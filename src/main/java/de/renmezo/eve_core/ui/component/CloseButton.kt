/*
 * FrameLayout that inflates its own close-button layout. Once applyTheme is called, it tints the
 * icon from the design system theme and routes inner-view clicks to this view's listener. The
 * inner views are looked up lazily, so they resolve only after init has added the inflated layout.
 */
package de.renmezo.eve_core.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.ThemeId

class CloseButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val coreButton: ImageView by lazy {
        findViewById(R.id.close_button_core)
    }
    private val iconView: ImageView by lazy {
        findViewById(R.id.close_button_icon)
    }
    /**
     * DesignSystem.instance must already be set when this view is constructed, or the non-null
     * assertion throws.
     */
    private val designSystem = DesignSystem.instance!!

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_close_view, this, false).also {
            this.addView(it)
        }
    }

    internal fun applyTheme(theme: ThemeId) {
        // Color.parseColor throws IllegalArgumentException if the theme's icon color string is not
        // a valid color.
        iconView.setColorFilter(Color.parseColor(designSystem.getTheme(theme).styles.buttonAction.iconColor.default.default))
        // Clicks on the inner views are forwarded to this view's own click listener
        coreButton.setOnClickListener {
            performClick()
        }
        iconView.setOnClickListener {
            performClick()
        }
    }

}
