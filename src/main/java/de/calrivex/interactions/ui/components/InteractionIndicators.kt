/*
 * Lays out one row of status badges for an interaction card: an optional NEW or LIVE marker, a
 * timer badge, a raffle badge, a counter badge and a voted marker, each shown only when its part
 * of the view state is present. A weighted spacer between the raffle and counter badges pushes the
 * counter and voted marker to the row's end. The spacer also reports its measured width back
 * through remembered state. Once that width reaches zero the row is out of room, and the raffle
 * badge drops its text on the next composition but keeps its icon.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import de.calrivex.home.ui.components.interactions.CardBadge
import de.calrivex.home.ui.components.interactions.NewIndicator
import de.calrivex.home.ui.components.interactions.VotedIndicator
import de.calrivex.interactions.ui.viewstate.CounterType
import de.calrivex.interactions.ui.viewstate.InteractionIndicatorViewState
import de.calrivex.interactions.ui.viewstate.InteractionStatus
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.colorPeach
import de.calrivex.ui.theme.getSpacing

@Composable
internal fun renderInteractionIndicators(
    interactionIndicatorViewState: InteractionIndicatorViewState,
    modifier: Modifier = Modifier
) {
    // Starts true so the first composition shows the raffle text, and only the spacer's
    // onGloballyPositioned callback changes it, after layout.
    val counterVisible = remember { mutableStateOf(true) }
    // This copy of counterVisible only ever moves from true to false in the shown code, so the
    // raffle badge keeps its short form for as long as this composition is kept.
    val counterVisibleDelayed = remember { mutableStateOf(true) }
    // Once the spacer has had no width, the raffle text stays hidden.
    if (!counterVisible.value) {
        // Copying only false keeps the text from coming back when the shorter raffle badge frees
        // width and the spacer reports a non-zero width again, which would otherwise switch the
        // text on and off between layout passes.
        counterVisibleDelayed.value = counterVisible.value
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // interaction NEW, LIVE
        interactionIndicatorViewState.interactionState?.let { interactionState ->
            when (interactionState.status) {
                // NEW and LIVE get the same end padding, so the gap before the next badge does not
                // depend on the status.
                InteractionStatus.NEW -> {
                    NewIndicator(
                        text = interactionState.description,
                        modifier = Modifier
                            .padding(end = MaterialTheme.getSpacing().extraSmall)
                    )
                }

                InteractionStatus.LIVE -> {
                    LiveIndicator(
                        text = interactionState.description,
                        modifier = Modifier
                            .padding(end = MaterialTheme.getSpacing().extraSmall)

                    )
                }
            }
        }

        // timer indicator
        interactionIndicatorViewState.timerState?.let { timerState ->
            CardBadge(
                text = timerState.description,
                modifier = Modifier
                    .padding(end = MaterialTheme.getSpacing().extraSmall),
                icon = timerState.iconId
            )
        }

        // raffle indicator; its text is hidden once the spacer below has had no width
        interactionIndicatorViewState.raffleState?.let { raffleState ->
            CardBadge(
                text = if (counterVisibleDelayed.value) raffleState.description else null,
                modifier = Modifier
                    .padding(end = MaterialTheme.getSpacing().extraSmall),
                backgroundColor = Theme.colors.tertiary,
                iconTint = Theme.colors.onTertiary,
                textColor = Theme.colors.onTertiary,
                icon = raffleState.iconId
            )
        }

        // Fills the remaining width; a width of zero means the row has no room left.
        val invisibleModifier = Modifier.weight(1f, true).onGloballyPositioned { coordinates ->
            counterVisible.value = coordinates.size.width != 0
        }
        // Weighted children are measured after the others, so this spacer gets only the width left
        // over, and the counter and voted marker that follow it end up at the row's end.
        Spacer(invisibleModifier)

        // counter indicator
        interactionIndicatorViewState.counterState?.let { counterState ->
            val colorState = if (counterState.counterType == CounterType.HOT) {
                // HOT counters use the tertiary background with a peach icon, the same background
                // as the raffle badge, while every other counter type leaves backgroundColor to
                // CardBadgeColors.
                CardBadgeColors(
                    backgroundColor = Theme.colors.tertiary,
                    iconColor = colorPeach,
                    textColor = Theme.colors.onTertiary
                )
            } else {
                CardBadgeColors(
                    iconColor = MaterialTheme.colors.onSurface,
                    textColor = MaterialTheme.colors.onSurface
                )
            }

            CardBadge(
                text = counterState.description,
                modifier = Modifier
                    .padding(end = MaterialTheme.getSpacing().extraSmall),
                backgroundColor = colorState.backgroundColor,
                iconTint = colorState.iconColor,
                textColor = colorState.textColor,
                icon = counterState.iconId
            )
        }
        // Placed last and without end padding, so it sits at the far right after the counter.
        if (interactionIndicatorViewState.didUserInteract) {
            VotedIndicator()
        }
    }
}
