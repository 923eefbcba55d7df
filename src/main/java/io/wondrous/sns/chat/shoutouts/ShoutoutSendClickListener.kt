package io.wondrous.sns.chat.shoutouts

import android.view.View
import android.widget.EditText

/**
 * Sends the trimmed text of [editText] as a shout-out; the button stays disabled until the send
 * fails (see [ShoutoutSendDialogFragment]).
 */
class ShoutoutSendClickListener(
    private val fragment: ShoutoutSendDialogFragment,
    private val editText: EditText
) : View.OnClickListener {

    override fun onClick(view: View) {
        view.isEnabled = false
        fragment.viewModel.shoutoutSendSelectedSubject.onNext(editText.text.toString().trim())
    }
}
