/*
 * A bottom sheet dialog that sizes itself each time it is shown. The collapsed peek height follows
 * the measured content card, and the sheet container is stretched to the full display height.
 */
package sns.profile.view

import android.content.Context
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.renmezo.calrivex.R

internal class SnsPageBottomSheetDialog(context: Context,
                                       themeResId: Int) : BottomSheetDialog(context, themeResId) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        setOnShowListener {
            val contentView = findViewById<CardView>(R.id.sns_bs_page_content_container)
            val displayHeight = context.resources.displayMetrics.heightPixels
            contentView?.let {
                val behavior = this.behavior
                // If the card measures 0, the peek height falls back to a third of the display, so
                // a 2400 px display gives 800. If the card is not found, the peek height is left
                // as it was.
                behavior.peekHeight =
                    if (it.measuredHeight == DEFAULT_VALUE) (displayHeight / 3) else it.measuredHeight
            }
            findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                    ?.layoutParams
                    ?.height = displayHeight
        }
    }
}
