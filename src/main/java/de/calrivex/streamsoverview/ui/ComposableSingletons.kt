/*
 * Holds two top-level composable lambdas with a LazyItemScope receiver, ready to be passed as lazy
 * list item content: one shows the community description as centred text, the other inserts small
 * vertical room.
 */
package de.calrivex.streamsoverview.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.spacing
// The theme's extension would otherwise be shadowed by the Material Typography member of the same name
import de.calrivex.ui.theme.body2 as themeBody2

/**
 * Padding and text style both come from theme extensions, so changes to the theme's medium spacing
 * or body2 style change this item too.
 */
val communityDescriptionLambda: @Composable LazyItemScope.() -> Unit = {
    ThemeText(
        modifier = Modifier.padding(MaterialTheme.spacing.medium),
        text = stringResource(R.string.community_description),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.themeBody2()
    )
}

/**
 * The spacer has no size of its own; its room comes only from small padding on each side.
 */
val spacerLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.padding(MaterialTheme.spacing.small))
}
