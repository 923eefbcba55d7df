/*
 * Turns a gift chosen for one broadcast guest into a SendGuestGiftParams pushed onto the broadcast
 * view model's sendGuestGiftSubject. The broadcast id, guest id, network and optional first name
 * are fixed at construction and copied into every send. The listener serves both as the chat
 * callback that receives the pick and as the fragment callback that receives the custom text.
 */
package io.wondrous.sns.economy

import androidx.fragment.app.FragmentManager
import io.wondrous.sns.ChatCallbacks
import io.wondrous.sns.broadcast.BroadcastViewModel
import io.wondrous.sns.chat.input.CustomizableGiftFragment
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.gifts.SendGuestGiftParams

class GuestGiftSelectedListener(
    private val fragmentManager: FragmentManager,
    private val viewModel: BroadcastViewModel,
    private val broadcastId: String,
    private val guestId: String,
    private val guestSocialNetork: String,
    private val guestFirstName: String?
) : ChatCallbacks, CustomizableGiftFragment.Callback {

    /**
     * Giftable products open CustomizableGiftFragment to collect text,
     * and the result arrives in onGiftSelected. Other products are sent immediately with null
     * text.
     */
    override fun onGiftSelected(product: VideoGiftProduct) {
        // run only scopes the branch and adds no behaviour.
        run {
            if (product.isGiftable()) {
                CustomizableGiftFragment.newInstance(product.id, broadcastId).apply {
                    // The fragment is shown with the listener's manager, and the tag
                    // "CustomizableGiftFragment" identifies it there.
                    show(this@GuestGiftSelectedListener.fragmentManager, "CustomizableGiftFragment")
                    callback = this@GuestGiftSelectedListener
                }
            } else {
                viewModel.sendGuestGiftSubject.onNext(
                    SendGuestGiftParams(
                        broadcastId,
                        guestId,
                        guestSocialNetork,
                        product,
                        guestFirstName,
                        null
                    )
                )
            }
        }
    }

    /**
     * Both paths build the same params in the same order, and only the final text argument
     * differs, so a change to the params must be made in both places.
     */
    override fun onGiftSelected(product: VideoGiftProduct, text: String) {
        viewModel.sendGuestGiftSubject.onNext(
            SendGuestGiftParams(
                broadcastId,
                guestId,
                guestSocialNetork,
                product,
                guestFirstName,
                text
            )
        )
    }
}
