/*
 * Provides a single-line, themed text field for entering a name, plus a preview showing it empty
 * and filled. The caller owns the text: every edit and the clear button go through onValueChange,
 * so the field changes only once the caller passes new text back. The label is shown as a
 * placeholder, not as a floating label, and disappears as soon as any text is present.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.CalrivexTheme
import de.calrivex.ui.theme.Theme
import de.renmezo.calrivex.R

/**
 * Label defaults to the profile name string resource, while keyboardOptions and keyboardActions
 * are handed unchanged to the TextField.
 */
@Composable
fun NameInputField(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = stringResource(id = R.string.profile_name),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions()
) {
    // All three indicator colors are transparent, so no underline shows in any state, and the
    // small shape with the surface background gives the field its outline instead.
    TextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.body1,
        placeholder = {
            Text(
                text = label,
                color = Theme.colors.hint,
                style = MaterialTheme.typography.body1
            )
        },
        trailingIcon = {
            if (text.isNotEmpty()) {
                // The clear button shows only while text is non-empty; tapping it sends an empty
                // string through onValueChange, and once the caller applies that, the button
                // disappears again.
                CloseButton(
                    { onValueChange("") },
                    Modifier.padding(end = dimensionResource(R.dimen.name_input_field_end_margin)),
                    backgroundColor = Theme.colors.accent.copy(alpha = 0.5f),
                    contentPadding = PaddingValues(dimensionResource(R.dimen.name_input_field_icon_padding))
                )
            }
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = Theme.colors.accent,
            backgroundColor = Theme.colors.surface,
            cursorColor = Theme.colors.accent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        ),
        shape = MaterialTheme.shapes.small
    )
}

@Preview(showBackground = true)
@Composable
private fun NameInputFieldPreview() {
    CalrivexTheme {
        Column(
            modifier = Modifier.padding(
                all = dimensionResource(R.dimen.space_medium),
            ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.space_medium)),
        ) {
            // The two preview fields cover both trailing-icon states: empty text shows the
            // placeholder and no clear button, while "Roger" shows the clear button.
            NameInputField(
                text = "",
                onValueChange = {}
            )

            NameInputField(
                text = "Roger",
                onValueChange = {}
            )
        }
    }
}
