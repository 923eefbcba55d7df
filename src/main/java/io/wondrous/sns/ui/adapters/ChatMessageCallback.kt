package io.wondrous.sns.ui.adapters

import android.view.View

/**
 * What the chat list's rows report to the screen that hosts the list.
 */
interface ChatMessageCallback {

    /** A row of the list was tapped; [view] is the row's item view. */
    fun onChatItemClick(view: View)

    /** The help of a date night row was asked for; a host without date night help ignores it. */
    fun onDateNightRequestHelpClicked() {}
}
