/*
 * Multipreview annotation that renders an annotated composable at font scales 0.85, 1.0, 1.5 and
 * 1.8, so text can be checked for clipping and wrapping as system font size grows.
 */
package de.calrivex.coreUi.utils

import androidx.compose.ui.tooling.preview.Preview

@Preview(group = "Font Scales - small", name = "small - fontScale=0.85f ", fontScale = 0.85f, showBackground = true)
@Preview(group = "Font Scales", name = "normal - fontScale=1.0f", fontScale = 1.0f, showBackground = true)
@Preview(group = "Font Scales - large", name = "large - fontScale=1.5f ", fontScale = 1.5f, showBackground = true)
@Preview(group = "Font Scales - largest", name = "largest - fontScale=1.8f", fontScale = 1.8f, showBackground = true)
annotation class FontScalePreviews
