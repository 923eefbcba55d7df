/*
 * Draws a balance card in which an icon, an amount and a currency label are stacked and centred on
 * a rounded, surface-coloured background. The width is fixed by a dimension resource, but the
 * height is only a minimum, so the card grows taller when its content needs more room.
 */
package de.calrivex.profile.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow

import de.renmezo.calrivex.R
import de.calrivex.ui.theme.getSpacing
import de.calrivex.ui.theme.overlayLight4
import de.calrivex.ui.theme.Theme

@Composable
fun BalanceItem(@DrawableRes icon: Int, amount: Long, currency: String, modifier: Modifier = Modifier) {
    // The sizes, corner radius and gaps all come from dimension resources and theme spacing, so
    // changing those values resizes every balance card.
    Column(
        modifier = modifier
            .width(dimensionResource(R.dimen.profile_balance_item_width))
            .heightIn(min = dimensionResource(R.dimen.profile_balance_item_height))
            .background(
                Theme.colors.surface,
                RoundedCornerShape(MaterialTheme.getSpacing().large)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This spacer and the one at the end give equal space above and below the content, because
        // the column has no padding of its own.
        Spacer(modifier = Modifier.height(MaterialTheme.getSpacing().medium))
        // A null content description marks the icon as decorative, so screen readers announce only
        // the text.
        Icon(painterResource(icon), null)
        // The amount is printed as raw digits with no grouping, so 5900900 shows as "5900900". If
        // it is wider than the card, it is cut with an ellipsis.
        Text(
            amount.toString(),
            modifier = Modifier.padding(MaterialTheme.getSpacing().medium),
            style = MaterialTheme.typography.h6,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Only horizontal padding is used here, so the label sits directly under the amount's
        // bottom padding.
        Text(
            text = currency,
            style = MaterialTheme.typography.overline.copy(
                color = overlayLight4
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(
                horizontal = MaterialTheme.getSpacing().medium
            )
        )
        Spacer(modifier = Modifier.height(MaterialTheme.getSpacing().medium))
    }
}
