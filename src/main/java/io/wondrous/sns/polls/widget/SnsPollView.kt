package io.wondrous.sns.polls.widget

import android.content.Context
import androidx.annotation.DimenRes
import io.wondrous.sns.data.model.polls.Poll
import io.wondrous.sns.BroadcastCallbackHolder

/**
 * Interface implemented by the poll views.
 */
interface SnsPollView {

    /**
     * Set a poll to the View and updates the UI. Initializes the poll view before show.
     */
    fun bindPoll(poll: Poll)

    /**
     * Sets a poll to the View then displays it
     *
     * @param poll given poll to be displayed
     * @param isPollWithTimer indicates whether the poll view will be dismissed on timer
     * @param isFree indicates whether the poll is free
     * @param pollTimerDuration duration of the poll with a timer
     * @param callbackHolder helper object used to receive callbacks from the Poll view
     *
     * @return `true` if poll displayed successfully, `false` - otherwise
     */
    fun showPoll(
        poll: Poll,
        isPollWithTimer: Boolean,
        isFree: Boolean,
        pollTimerDuration: Long,
        callbackHolder: BroadcastCallbackHolder
    ): Boolean

    /**
     * Displays results of the given poll
     */
    fun showResults(poll: Poll)

    /**
     * Takes no poll, so it acts on whatever poll the view currently holds.
     */
    fun reset()

    /**
     * Sets the size of the SnsPollView layouts.
     */
    fun setDimens(context: Context, widthDimen: Int, @DimenRes heightDimen: Int, @DimenRes textDimen: Int)

    /**
     * Shows the toast that tells the viewer no free votes are left, placed with [gravity] and the
     * given offsets (0 for none).
     */
    fun showMaxFreeVotesExceededMessage(context: Context, gravity: Int, @DimenRes xOffsetRes: Int, @DimenRes yOffsetRes: Int)

    /**
     * Makes one of the options highlighted.
     */
    fun highlightOption(optionIndex: Int)
}
