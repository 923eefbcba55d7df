/*
 * Draws a person's initial, upper-cased and extra-bold, centred on a rounded background in a
 * colour the caller chooses, and supplies a list of pale colours for such backgrounds.
 */
package de.calrivex.coreUi.userAvatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.fontFamily

/**
 * Pale, fully opaque ARGB colours (alpha byte FF) meant for avatar backgrounds.
 */
val avatarColors = listOf(
    Color(0xFFFFF0CE),
    Color(0xFFFFDAC5),
    Color(0xFFCFF3EE),
    Color(0xFFFFD9DB),
    Color(0xFFFFD9DB),
    Color(0xFFE0DEDE),
    Color(0xFFE7D5FF),
    Color(0xFFC7F3CB),
    Color(0xFFFFE2F7),
    Color(0xFFE3EDCF),
    Color(0xFFEDE1CF),
    Color(0xFFD5E4FB)
)

@Composable
public fun UserAvatar(
    initial: Char,
    backgroundColor: Color,
    fontSize: TextUnit,
    modifier: Modifier = Modifier
) {
    // RoundedCornerShape(50) rounds each corner by half the shorter side, so a square modifier
    // gives a circle and a wider one a pill.
    Box(
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(50)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Only the initial is shown, e.g. 'm' becomes "M"; the caller's fontSize sets its size.
        ThemeText(
            text = initial.uppercaseChar().toString(),
            maxLines = 1,
            style = TextStyle(
                fontSize = fontSize,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = fontFamily
            )
        )
    }
}
