/*
 * Models the phases of one next-guest game as a sealed hierarchy, so a `when` over a state can
 * cover every case without an else branch.
 */
package io.wondrous.sns.nextguest

import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.nextguest.NextGuestContestantData

sealed class NextGuestState {
    /**
     * Defaults to null, so only Unknown and GameEnded report no game; every data class overrides
     * it with a non-null id.
     */
    open val gameId: String? = null

    object Unknown : NextGuestState()
    object GameEnded : NextGuestState()

    data class Waiting(
        override val gameId: String
    ) : NextGuestState()

    data class Loading(
        override val gameId: String,
        val contestantData: NextGuestContestantData,
        val loadingTimeout: Int,
        val isCurrentUser: Boolean = false
    ) : NextGuestState()

    data class ContestantInBox(
        override val gameId: String,
        val contestantData: NextGuestContestantData,
        val isCurrentUser: Boolean = false
    ) : NextGuestState()

    /**
     * ContestantLeftBox and ContestantEndAnimation carry identical fields, identifying the
     * departing contestant only by stream client id and end reason, not by full contestant data.
     */
    data class ContestantLeftBox(
        override val gameId: String,
        val contestantStreamClientId: Int,
        val endReason: NextDateContestantEndReason,
    ) : NextGuestState()

    data class ContestantEndAnimation(
        override val gameId: String,
        val contestantStreamClientId: Int,
        val endReason: NextDateContestantEndReason,
    ) : NextGuestState()

    companion object
}
