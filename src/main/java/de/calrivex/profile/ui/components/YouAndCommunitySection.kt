/*
 * Shows a "You and community" group: a section title followed by netiquette and FAQ setting rows,
 * stacked from the top. The caller's modifier applies only to the outer column, and each row hands
 * its click straight to the matching callback without handling it here.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import de.renmezo.calrivex.R
import de.calrivex.ui.theme.getSpacing

@Composable
fun YouAndCommunitySection(
    onNetiquetteClick: () -> Unit,
    onFaqClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
    ) {
        // Only the title gets horizontal padding here, and the rows below get none from this
        // function.
        SettingsSectionTitle(
            text = stringResource(R.string.you_and_community),
            modifier = Modifier.padding(
                horizontal = MaterialTheme.getSpacing().medium
            )
        )

        SettingItem(
            title = stringResource(id = R.string.netiquette),
            onClick = onNetiquetteClick
        )

        SettingItem(
            title = stringResource(id = R.string.frequently_asked_questions),
            onClick = onFaqClick
        )
    }
}
