/*
 * Holds three composable lambdas, each in its own nested object, that draw a lane component with
 * fixed sample arguments and click handlers that do nothing. Each lambda is built once, when its
 * object is first accessed, and is then reused.
 */
package de.calrivex.home.ui.components.lane

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.colorPeach
import de.calrivex.ui.theme.colorWhite

object ComposableSingletons {
    object StreamerCardKt {
        /**
         * Sets isHot and isFollowed to true and a rotation of 45.dp, while onFollowClick ignores
         * clicks.
         */
        val composableLambda: @Composable () -> Unit =
            {
                StreamerCard(
                    name = "Maxi77",
                    imageUrl = "",
                    fanCount = 523,
                    isHot = true,
                    isFollowed = true,
                    rotation = 45.dp,
                    onFollowClick = {})
            }
    }

    object TalentInteractionCardKt {
        /**
         * The InteractionLink is created inside the lambda, so each run of it builds a new
         * instance, and the click callback discards the link it receives.
         */
        val composableLambda: @Composable () -> Unit =
            {
                val interactionLink = InteractionLink("", "")
                TalentInteractionCard(
                    name = "Jana K.",
                    imageUrl = "",
                    isHighlighted = false,
                    label = "NEU",
                    link = interactionLink,
                    onInteractionLinkClick = { _ -> },
                    rotation = 46.dp
                )
            }
    }

    object StarIconKt {
        /**
         * The arguments are positional, so their order must follow the order of StarIcon's
         * parameters: the fire drawable, then white, then peach.
         */
        val composableLambda: @Composable () -> Unit =
            {
                StarIcon(
                    R.drawable.ic_fire,
                    colorWhite,
                    colorPeach
                )
            }
    }
}
