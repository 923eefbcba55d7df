/*
 * Declares the display states of a next-game contestant view and the callbacks it reports: a
 * contestant chosen by id and name, next, and close.
 */
package io.wondrous.sns.views

import io.wondrous.sns.data.model.userids.TmgUserId

interface NextGameContestantView {

    enum class ContentState {
        WAITING,
        CONTENT_SHOWN,
        LOADING,
        CONTESTANT_END_ANIMATION,
        LIVE_PREVIEW_END_OF_LINE
    }

    interface ClickListener {
        fun onContestantClick(@TmgUserId id: String, name: String)

        fun onNextClick()

        fun onCloseClick()
    }
}
