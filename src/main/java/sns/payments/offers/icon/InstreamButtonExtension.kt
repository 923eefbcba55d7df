/*
 * Registers the offer icon fragment as a live viewer button with the id offer-icon.
 */
package sns.payments.offers.icon

import sns.live.LiveViewerButton
import sns.live.LiveViewerButtonsExtension

class InstreamButtonExtension : LiveViewerButtonsExtension {

    override fun getButtons() = listOf(
            LiveViewerButton("offer-icon", InStreamIconFragment())
    )

}
