/*
 * Draws a flat, pill-shaped filled Material button whose label comes from a string resource.
 * Callers can switch the enabled state, upper-casing, text style and padding, and a preview shows
 * it inside AppTheme. Unlike OutlinedButton it draws no border and takes a resource id instead of
 * literal text.
 */
package de.calrivex.coreUi.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.typography
import de.renmezo.calrivex.R

/**
 * textId must name a string resource. It is resolved with stringResource inside the content
 * lambda, so the label is read on each composition of the content. allCaps upper-cases that
 * resolved string.
 */
@Composable
fun PrimaryButton(
    @StringRes
    textId: Int,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Theme.colors.accent,
    contentColor: Color = Theme.colors.onAccent,
    enabled: Boolean = true,
    allCaps: Boolean = false,
    style: TextStyle = typography.button,
    buttonPadding: PaddingValues = ButtonDefaults.ContentPadding,
    onClick: () -> Unit
) {
    // When enabled is false, Button ignores clicks and uses Material's disabled background. The
    // label keeps contentColor, because that colour is set directly on the Text.
    Button(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor
        ),
        contentPadding = buttonPadding,
        shape = CircleShape,
        content = {
            val text = if (allCaps) stringResource(textId).uppercase()
            else stringResource(textId)
            Text(
                text = text,
                color = contentColor,
                style = style
            )
        }
    )
}

/**
 * Uses only the required arguments, so every other setting stays at its default.
 */
@Preview
@Composable
fun PrimaryButtonPreview() {
    AppTheme {
        Column {
            PrimaryButton(
                textId = R.string.common_log_in_with_mailadress,
                onClick = {}
            )
        }
    }
}
