/*
 * Previews the card inside the app theme with an empty image URL and an actor name, so the badge
 * and actor line appear.
 */
package de.calrivex.character.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme

@Preview(showBackground = true)
@Composable
fun CharacterPreviewItemPreview() {
    AppTheme {
        CharacterPreviewItem(
            "Die Chili",
            imageUrl = "",
            "Jasmin Wagner",
            onClick = {}
        )
    }
}
