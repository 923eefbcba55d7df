/*
 * Renders the detail view of one character from a CharacterData value, stacking a cover image, a
 * name row and a description from top to bottom and aligning them to the start edge. The name row
 * adds a badge only when the character is revealed. The caller's modifier applies only to the
 * outer column, and each child builds its own modifier from scratch.
 */
package de.calrivex.character.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import de.calrivex.character.ui.CharacterData
import de.calrivex.coreUi.components.Indicator
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.showdetails.ui.components.CoverImage
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.body
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun CharacterDataSuccessItem(characterData: CharacterData, modifier: Modifier = Modifier) {
    // The cover URL is built from the character's cover image URL with the ORIGINAL profile and
    // passed straight to CoverImage.
    val coverImage = Image(characterData.coverImageUrl, ImageProfile.ORIGINAL)
        .buildUrl()

    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The extra-large bottom padding separates the cover from the name row below it.
        CoverImage(coverImage, modifier = Modifier
            .padding(bottom = MaterialTheme.spacing.extraLarge))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.large),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f, fill = false) lets a long name shrink and end in an ellipsis on one line
            // so the badge keeps its space. A short name takes only its own width, so the badge
            // sits right after it rather than at the row's end.
            Text(
                text = characterData.name,
                modifier = Modifier.weight(1f, fill = false),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.h2
            )

            // When isRevealed is false the row holds only the name.
            if (characterData.isRevealed) {
                Indicator(
                    stringResource(R.string.revealed),
                    Modifier.padding(horizontal = MaterialTheme.spacing.small),
                    Theme.colors.accent,
                    Theme.colors.onAccent
                )
            }
        }

        // The large horizontal padding matches the name row, so the description lines up with the
        // name.
        ThemeText(
            text = characterData.description,
            modifier = Modifier.padding(
                horizontal = MaterialTheme.spacing.large,
                vertical = MaterialTheme.spacing.medium
            ),
            style = MaterialTheme.typography.body
        )

    }
}
