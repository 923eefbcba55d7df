/*
 * Defines reusable item bodies for a lazy list: two section headings and a loading spinner. Each
 * is a composable lambda with a LazyItemScope receiver, so it can be passed straight into an item
 * call. The two headings share padding and typography and differ only in their string resource.
 */
package de.calrivex.channels.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.sectionTitle
import de.calrivex.ui.theme.spacing

val hereYouCanParticipateLambda: @Composable LazyItemScope.() -> Unit = {
    ThemeText(
        text = stringResource(R.string.here_you_can_participate),
        modifier = Modifier.padding(vertical = MaterialTheme.spacing.medium),
        style = MaterialTheme.typography.sectionTitle
    )
}

val whereElseWouldYouLikeToParticipateLambda: @Composable LazyItemScope.() -> Unit = {
    ThemeText(
        text = stringResource(R.string.where_else_would_you_like_to_participate),
        modifier = Modifier.padding(vertical = MaterialTheme.spacing.medium),
        style = MaterialTheme.typography.sectionTitle
    )
}

/**
 * fillMaxSize lets the box fill the item's available space, so the spinner is centred in that
 * space and not in a box sized to the spinner.
 */
val progressIndicatorLambda: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        CircularProgressIndicator(
            color = Theme.colors.primary,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
