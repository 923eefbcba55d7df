package de.calrivex.talentoverview.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.Fragment
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.bodyText
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

internal class TalentOverviewFragment : Fragment() {

    // Grid item with the centered community description text
    fun LazyGridScope.communityDescription() {
        // Without a span argument this item fills one grid cell, not the whole row.
        item {
            // stringResource is composable, so it only works inside the item's content lambda,
            // never in the extension body.
            ThemeText(
                text = stringResource(id = R.string.community_description),
                modifier = Modifier.padding(bottom = MaterialTheme.spacing.d),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyText
            )
        }
    }
}
