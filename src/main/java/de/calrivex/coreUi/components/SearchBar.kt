/*
 * Renders a pill-shaped, single-line search field that owns its typed text and reports each edit
 * and each focus change to the caller through callbacks. A hint is layered over the field inside a
 * Box while no text has been typed. The preview shows it inside the app theme.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview

import de.renmezo.calrivex.R
import de.calrivex.ui.theme.CalrivexTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing

@Composable
fun SearchBar(
    modifier: Modifier = Modifier,
    hint: String = "",
    onValueChange: (text: String) -> Unit = {},
    onFocusChanged: (isFocused: Boolean) -> Unit = {},
) {
    // Text lives only in this composable's remembered state. Callers can observe it through
    // onValueChange but cannot set or clear it.
    var text by remember { mutableStateOf("") }
    // The hint is drawn over the field only while nothing has been typed
    val showHint = hint.isNotEmpty() && text.isEmpty()
    // Box stacks its children, so the hint Text, emitted after the field, is drawn on top of it.
    Box(modifier = modifier) {
        // The field is controlled, so the local state must be updated before the caller is
        // notified. Otherwise the typed characters would never appear.
        BasicTextField(
            value = text,
            onValueChange = {
                text = it
                onValueChange(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Theme.colors.surface,
                    shape = CircleShape
                )
                .padding(
                    horizontal = MaterialTheme.spacing.medium,
                    vertical = MaterialTheme.spacing.small
                )
                .onFocusChanged {
                    onFocusChanged(it.isFocused)
                },
            singleLine = true,
            maxLines = 1
        )

        // With hint "Enter search" and empty text, the hint shows. After typing "a", it
        // disappears. An empty hint never shows.
        if (showHint) {
            // The vertical padding matches the field's small spacing, which keeps the hint level
            // with the typed text.
            Text(
                text = hint,
                modifier = Modifier.padding(
                    horizontal = dimensionResource(R.dimen.search_bar_hint_horizontal_padding),
                    vertical = MaterialTheme.spacing.small
                ),
                color = Theme.colors.onSurface
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SearchBarPreview() = CalrivexTheme {
    // No text has been typed in the preview, so the hint is visible.
    SearchBar(
        hint = "Enter search"
    )
}
