/*
 * Draws one onboarding welcome card from a WelcomeScreenCard value inside a white Surface whose
 * size comes from dimension resources. The Surface stacks two columns on top of each other. The
 * first pushes a rounded, colored box down by a spacer and may show a "new" label in that box. The
 * second draws the icon and the caption centered from the Surface's top edge, so the icon can
 * reach into the white strip above the colored box.
 */
package de.calrivex.onboarding.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import de.calrivex.home.ui.components.interactions.NewIndicator
import de.calrivex.onboarding.ui.WelcomeScreenCard
import de.calrivex.ui.theme.spacing
import de.calrivex.ui.theme.subtitle1
import de.calrivex.ui.theme.typography

import de.renmezo.calrivex.R

/**
 * The caller's modifier runs before the fixed size, so any padding or offset it adds sits outside
 * the card's dimensions.
 */
@Composable
internal fun WelcomeCard(
    cardData: WelcomeScreenCard,
    modifier: Modifier = Modifier
) {
    Surface(
        color = Color.White,
        modifier = modifier.size(
            width = dimensionResource(R.dimen.welcome_card_width),
            height = dimensionResource(R.dimen.welcome_card_height)
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Leaves a white band at the top; the overlaid icon column has no such spacer, so it
            // starts above the colored area.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.welcome_card_spacer_height)))

            // fillMaxSize takes only the height left below the spacer, and the background is
            // painted in the theme's large shape.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(cardData.backgroundColor, MaterialTheme.shapes.large)
            ) {
                // When isNew is false, the box holds nothing and shows only the background color.
                if (cardData.isNew) {
                    NewIndicator(
                        text = stringResource(R.string.label_new),
                        modifier = Modifier.padding(dimensionResource(R.dimen.welcome_card_new_label_padding)),
                        background = cardData.newLabelColor
                    )
                }
            }
        }

        // Drawn on top of the background column inside the surface
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // A null contentDescription marks the icon as decorative for accessibility services.
            Image(
                painter = painterResource(id = cardData.iconResourceId),
                contentDescription = null
            )

            // Captions longer than three lines are cut off.
            Text(
                text = stringResource(id = cardData.textResourceId),
                modifier = Modifier.padding(
                    horizontal = MaterialTheme.spacing.medium,
                    vertical = MaterialTheme.spacing.small
                ),
                textAlign = TextAlign.Center,
                maxLines = 3,
                style = typography.subtitle1()
            )

        }
    }
}

@Preview
@Composable
private fun WelcomeCardPreview() {
  // Previews the lightning card at its resource-defined size with the default modifier.
  WelcomeCard(WelcomeScreenCard.CARD_LIGHTNING)
}
