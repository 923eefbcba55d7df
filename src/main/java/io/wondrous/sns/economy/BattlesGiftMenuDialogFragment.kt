/*
 * Gift menu dialog for battles. It narrows the shared view model to the battles type and paints
 * the menu background with a left-to-right gradient taken from its arguments. It also tracks every
 * resume as a menu opening from battles.
 */
package io.wondrous.sns.economy

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import de.renmezo.calrivex.R
import io.wondrous.sns.tracking.TrackingEvent

class BattlesGiftMenuDialogFragment : GiftMenuDialogFragment() {

    override val viewModel: BattlesGiftMenuViewModel
        get() {
            // The cast throws ClassCastException if mViewModel holds any other type.
            return mViewModel as BattlesGiftMenuViewModel
        }

    override val viewModelClass: Class<BattlesGiftMenuViewModel>
        get() = BattlesGiftMenuViewModel::class.java

    override val giftMenuType: GiftMenuType
        get() = GiftMenuType.BATTLES

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = requireNotNull(arguments)
        // Both the arguments bundle and an int array under background.gradient are required; if
        // either is missing, requireNotNull throws IllegalArgumentException. The array gives the
        // gradient colors from left to right.
        val gradient = requireNotNull(args.getIntArray("background.gradient"))

        view.findViewById<FrameLayout>(R.id.sns_gift_menu_bg)
            .background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back to the menu tracks the event again.
        tracker.track(TrackingEvent.GIFT_MENU_OPENED_FROM_BATTLES)
    }

    companion object
}
