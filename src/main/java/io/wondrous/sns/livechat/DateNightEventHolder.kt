/*
 * Holder for date-night chat events. It makes the whole item view tappable and forwards each tap
 * to the callback's help-request handler.
 */
package io.wondrous.sns.livechat

import android.view.View

import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import io.wondrous.sns.ui.adapters.ChatMessageCallback

import chatholders.DateNightHolderBase

internal class DateNightEventHolder<T : ChatMessage>(
    view: View,
    private val callback: ChatMessageCallback
) : DateNightHolderBase<T>(view) {

    init {
        // The listener is set once, at construction, so it never needs to be set again when a
        // message is bound.
        view.setOnClickListener {
            callback.onDateNightRequestHelpClicked()
        }
    }
    companion object {
        private const val ZERO = 0
    }
}
