/*
 * Previews the badge with its default colours against a light background and a dark night-mode
 * background, inside the app theme.
 */
package de.calrivex.coreUi.components

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme

@Preview(showBackground = true, backgroundColor = 0xFFCDD4D7)
@Preview(showBackground = true, backgroundColor = 0xFF232A2F, uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun IndicatorPreview() {
    AppTheme {
        Indicator(text = "New")
    }
}
