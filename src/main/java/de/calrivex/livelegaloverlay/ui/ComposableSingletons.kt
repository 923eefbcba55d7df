/*
 * Holds two composable lambdas as fields of nested objects, so each is built once and reused on
 * every call. One draws a fixed vertical gap for a lazy list, and the other draws either a text
 * label or an arrow icon from a boolean. Both read spacing through MaterialTheme and strings,
 * drawables or dimensions from resources, so they must run inside a composition.
 */
package de.calrivex.livelegaloverlay.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import de.calrivex.ui.theme.spacing
import de.calrivex.ui.theme.typography

import de.renmezo.calrivex.R

object ComposableSingletons {

    object LiveLegalOverlayBottomSheetContentKt {

        /**
         * The LazyItemScope receiver means this lambda can only be used where a lazy-list item
         * scope is available, such as item content.
         */
        val itemSpacerLambda: @Composable LazyItemScope.() -> Unit = {
            Spacer(
                Modifier.height(
                    MaterialTheme.spacing.medium
                )
            )
        }

        // Shows the accept label when true, otherwise the collapse arrow.
        val animatedContentLambda: @Composable AnimatedVisibilityScope.(
            Boolean
        ) -> Unit = { isExpanded ->
            if (isExpanded) {
                // The vertical padding uses small spacing, like the icon branch, so switching
                // states keeps the same vertical inset.
                Text(
                    text = stringResource(R.string.live_legal_overlay_accept),
                    style = typography.button,
                    modifier = Modifier.padding(
                        horizontal = MaterialTheme.spacing.medium,
                        vertical = MaterialTheme.spacing.small
                    )
                )
            } else {
                // A null contentDescription means accessibility services skip this icon. Its
                // horizontal padding comes from a dimension resource rather than the theme
                // spacing.
                Icon(
                    painter = painterResource(id = R.drawable.ic_white_down_arrow),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(
                                id = R.dimen.live_legal_overlay_arrow_button_horizontal_padding
                            ),
                            vertical = MaterialTheme.spacing.small
                        ),
                )
            }
        }
    }

}
