package de.calrivex.coreUi.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import de.renmezo.calrivex.R

/**
 * Adds an empty space
 *
 * @param modifier Modifier to be applied to the component
 */
@Composable
fun EmptySpace(modifier: Modifier = Modifier) {
    // Only height is set, so width stays zero unless the caller's modifier gives one. A height
    // already in that modifier wins over the dimension resource.
    Spacer(
        modifier = modifier.height(
            dimensionResource(id = R.dimen.empty_space_height)
        )
    )
}
