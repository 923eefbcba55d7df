/*
 * Turns the outcome of one gift send into a toast on the sending fragment's context: a
 * confirmation naming the gift and the recipient when the result reports it sent, otherwise the
 * retry message.
 */
package io.wondrous.sns

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.meetme.util.android.ToastUtils
import de.renmezo.calrivex.R
import io.reactivex.functions.Consumer
import io.wondrous.sns.data.economy.SendGiftResult
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.orNoName

/**
 * A gift sent from [fragment] to [recipient]: says that it was sent, or that it was not.
 */
class GiftSuccessHandler(
    private val fragment: Fragment,
    private val product: VideoGiftProduct,
    private val recipient: SnsUserDetails
) : Consumer<SendGiftResult> {

    override fun accept(result: SendGiftResult) {
        // A fragment that is no longer attached has no context, so the result is dropped and no
        // toast shows.
        val context = fragment.context ?: return
        if (result.isSent()) {
            // The recipient's first name goes through orNoName before it fills the message.
            ToastUtils.show(context, context.getString(R.string.sns_gift_sent_to, product.getName(), orNoName(recipient.firstName)))
        } else {
            ToastUtils.show(context, R.string.sns_try_again, Toast.LENGTH_SHORT)
        }
    }
}
