package io.wondrous.sns.battles.start

import android.os.Bundle
import androidx.navigation.NavDirections
import de.renmezo.calrivex.R

/**
 * Where the battles start sheet navigates: to the outgoing challenge, with its id and whether it is
 * an instant match.
 */
internal object BattlesStartDialogDirections {

    fun outgoingChallenge(info: OutgoingBattleChallengeInfo): NavDirections = object : NavDirections {
        override val actionId = R.id.sns_action_battlesStartDialog_to_outgoingChallenge
        override val arguments = Bundle().apply {
            putString("outgoingChallengeId", info.outgoingChallengeId)
            putBoolean("isInstantMatch", info.isInstantMatch)
        }
    }
}
