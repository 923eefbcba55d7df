/*
 * Defines the fixed set of welcome carousel cards, each pairing a text resource, an icon and a
 * background color. The declaration order below sets the ordinal and the order of entries, so
 * reordering the constants changes that order.
 */
package de.calrivex.onboarding.ui

import androidx.compose.ui.graphics.Color
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.colorGrayDark
import de.calrivex.ui.theme.colorGrayMedium
import de.calrivex.ui.theme.colorOrange
import de.calrivex.ui.theme.colorPinkLight
import de.calrivex.ui.theme.colorRed
import de.calrivex.ui.theme.colorRedDark

/**
 * isNew defaults to false and newLabelColor to Unspecified, so only cards that set both get a
 * colored new label.
 */
internal enum class WelcomeScreenCard(
    val textResourceId: Int,
    val backgroundColor: Color,
    val iconResourceId: Int,
    val isNew: Boolean = false,
    val newLabelColor: Color = Color.Unspecified
) {
    /**
     * The only card marked as new, with a dark gray label.
     */
    CARD_LIVE(
        textResourceId = R.string.welcome_card_live,
        backgroundColor = colorGrayMedium,
        iconResourceId = R.drawable.ic_welcome_live,
        isNew = true,
        newLabelColor = colorGrayDark
    ),
    CARD_LIGHTNING(
        textResourceId = R.string.welcome_card_lightning,
        backgroundColor = colorRed,
        iconResourceId = R.drawable.ic_welcome_lightning
    ),
    CARD_ROCKET(
        textResourceId = R.string.welcome_card_rocket,
        backgroundColor = colorRedDark,
        iconResourceId = R.drawable.ic_welcome_card_rocket
    ),
    CARD_CHAT(
        textResourceId = R.string.welcome_card_chat,
        backgroundColor = colorPinkLight,
        iconResourceId = R.drawable.ic_welcome_card_chat
    ),
    CARD_PIGGY_BANK(
        textResourceId = R.string.welcome_card_piggy_bank,
        backgroundColor = colorOrange,
        iconResourceId = R.drawable.ic_welcome_card_piggy_bank
    )
}
