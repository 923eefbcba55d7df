/*
 * Turns a teaser's exposed entries into the indicator view state. Each entry's id is matched
 * case-insensitively to an ExposedDataType, and then, per type, the code picks the entry that
 * feeds the interaction label, timer, raffle and counter parts. LIVE takes precedence over NEW,
 * and HOT over VOTES. Whether the user has voted both hides NEW and sets didUserInteract.
 */
package de.calrivex.interactions.ui.mapper

import de.calrivex.interactions.domain.model.ExposedDataType
import de.calrivex.interactions.ui.viewstate.CounterState
import de.calrivex.interactions.ui.viewstate.CounterType
import de.calrivex.interactions.ui.viewstate.InteractionIndicatorViewState
import de.calrivex.interactions.ui.viewstate.InteractionState
import de.calrivex.interactions.ui.viewstate.InteractionStatus
import de.calrivex.interactions.ui.viewstate.RaffleState
import de.calrivex.interactions.ui.viewstate.TimerState
import timber.log.Timber
import de.renmezo.eve_core.model.Teaser
import java.util.Locale

class InteractionIndicatorViewStateMapperImpl : InteractionIndicatorViewStateMapper {
    override fun toViewState(teaser: Teaser): InteractionIndicatorViewState {
        // Unknown exposed ids end up under a null key
        val exposedList = teaser.exposed
            .associateBy {
                // If two entries map to the same type, associateBy keeps the last one, so a later
                // duplicate replaces an earlier one.
                try {
                    ExposedDataType.valueOf(it.id.uppercase(Locale.ROOT))
                } catch (e: IllegalArgumentException) {
                    Timber.d(e, "Failed to map Exposed object to ExposedDataType.")
                    null
                }
            }
        // Raffle, timer and votes entries count only when value or text is set, while HOT, NEW and
        // LIVE entries are used even when both are null.
        val exposedRaffle = exposedList[ExposedDataType.RAFFLE]
            ?.takeIf { it.value != null || it.text != null }
        val exposedTimer = exposedList[ExposedDataType.TIMER]
            ?.takeIf { it.value != null || it.text != null }
        val exposedVotes = exposedList[ExposedDataType.VOTES]
            ?.takeIf { it.value != null || it.text != null }
        val exposedHot = exposedList[ExposedDataType.HOT]
        val exposedNew = exposedList[ExposedDataType.NEW].takeUnless { teaser.userVote?.hasVoted == true }
        val exposedLive = exposedList[ExposedDataType.LIVE]

        // A LIVE entry wins even without text, so when LIVE has null text the interaction state
        // comes out null although a NEW entry may have text.
        val interactionState = exposedLive?.let { it to InteractionStatus.LIVE }
            ?: exposedNew?.let { it to InteractionStatus.NEW }

        val interactionViewState = interactionState
            ?.let { (data, status) ->
                data.text?.let { InteractionState(status, it) }
            }

        val timerState = exposedTimer
            ?.let { TimerState(iconId = it.value, description = it.text) }

        val raffleState = exposedRaffle
            ?.let { RaffleState(iconId = it.value, description = it.text) }

        // HOT is chosen whenever present, so a HOT entry with neither value nor text still yields
        // a counter holding nulls.
        val counterState = (exposedHot?.let { it to CounterType.HOT }
            ?: exposedVotes?.let { it to CounterType.VOTES })
                ?.let { (data, label) ->
                    CounterState(label, data.value, data.text)
                }

        return InteractionIndicatorViewState(
            interactionViewState,
            timerState,
            raffleState,
            counterState,
            didUserInteract = teaser.userVote?.hasVoted == true,
        )
    }
}
