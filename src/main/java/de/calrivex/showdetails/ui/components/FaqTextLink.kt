/*
 * Draws a tappable row with a rounded border: a circular image loaded from a remote URL, a text
 * label of at most two lines, and a trailing arrow icon. The whole row is one click target, and a
 * tap calls onClick. The order of the modifier chain decides which areas the shape clips and how
 * much of the row reacts to a tap.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import de.calrivex.coreUi.components.ThemeText
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing

@Composable
internal fun FaqTextLink(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val spacing = MaterialTheme.spacing

    // Clip comes after border, so the background and the press ripple stay inside the large
    // rounded shape. Padding comes last, so it insets only the content and the padded edges still
    // react to taps.
    Row(
        modifier = modifier
            .border(
                1.dp,
                Theme.colors.border,
                MaterialTheme.shapes.large
            )
            .clip(MaterialTheme.shapes.large)
            .background(Theme.colors.surface)
            .clickable {
                onClick()
            }
            .padding(horizontal = spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // AsyncImage loads this fixed URL through Coil, and the null content description marks the
        // image as decorative.
        val imageUrl = "https://media.example/images/pola.png"
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .padding(vertical = spacing.small)
                .size(dimensionResource(R.dimen.show_details_faq_text_link_image_size))
                .clip(CircleShape)
        )

        // weight(1f) gives the label all the width the image and arrow leave free, so long text
        // wraps to two lines and ends in an ellipsis instead of pushing the arrow out of the row.
        ThemeText(
            text = stringResource(R.string.pola_explains_how_it_works),
            style = MaterialTheme.typography.h4,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = spacing.small)
                .padding(horizontal = spacing.medium),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        // The arrow has no content description, so accessibility services skip it.
        Icon(painterResource(R.drawable.ic_black_right_arrow), null)
    }
}
