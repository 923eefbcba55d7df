/*
 * Renders the disclaimer state as text. While attached, the view collects the view model's state
 * and sets its text and visibility on each emission; detaching cancels that collection.
 */
package de.renmezo.oasisplayer.oasisui.disclaimer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.renmezo.calrivex.R
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Shows the disclaimer of the current video (age rating, product placement) while the view model
 * asks for it.
 */
class DisclaimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private val viewModel = context.getServiceLocator().get(DisclaimerViewModel::class.java)
    private val scope = MainScope()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.launch {
            viewModel.state.stateFlow.collect { state ->
                val type = state.disclaimerType
                // An age rating is the formatted age string followed by its categories, joined by
                // a space; listOfNotNull drops null categories.
                text = when (type) {
                    is DisclaimerType.AgeRating -> listOfNotNull(resources.getString(R.string.age_restriction_small, type.age.toString()), type.categories).joinToString(" ")
                    DisclaimerType.ProductPlacement -> resources.getString(R.string.oasis_product_placement)
                    DisclaimerType.None -> ""
                }
                // The view is gone when there is no disclaimer, even if the state says visible.
                visibility = if (state.isVisible && type != DisclaimerType.None) VISIBLE else GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling only the children keeps the scope usable, so the next attach can launch
        // again.
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }
}
