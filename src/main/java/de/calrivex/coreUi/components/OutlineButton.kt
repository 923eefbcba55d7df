/*
 * Draws a flat, pill-shaped Material button with a solid border and an upper-cased label, and
 * previews it inside AppTheme. All three colours default to theme values, and the border width
 * comes from a dimension resource.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.outlinedButtonStyle
import de.calrivex.ui.theme.typography
import de.renmezo.calrivex.R

/**
 * The label is upper-cased on every composition, so "Foo bar" shows as "FOO BAR" whatever case the
 * caller passes.
 */
@Composable
fun OutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    // Used as the label colour.
    backgroundColor: Color = Theme.colors.accent,
    // Used as the button's background colour.
    contentColor: Color = Theme.colors.outlineBackground,
    borderColor: Color = Theme.colors.accent
) {
    // Only backgroundColor of buttonColors is overridden, and the Text below sets its colour
    // explicitly, so that colour is what the label uses.
    Button(
        modifier = modifier,
        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
        shape = CircleShape,
        border = BorderStroke(
            dimensionResource(R.dimen.edit_profile_edit_data_button_stroke_width),
            SolidColor(borderColor)
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = contentColor
        ),
        content = {
            Text(
                text = text.uppercase(),
                color = backgroundColor,
                style = typography.outlinedButtonStyle
            )
        },
        onClick = onClick
    )
}

/**
 * Renders the button with every colour left at its default.
 */
@Preview
@Composable
fun OutlinedButtonPreview() {
    AppTheme {
        Column {
            OutlinedButton("Foo bar", onClick = {})
        }
    }
}
