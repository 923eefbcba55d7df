/*
 * Holds the display data for one channel row, built from a show's id and image plus its matching
 * UI component's settings.
 */
package de.calrivex.channels.ui

import de.calrivex.coreUi.models.Image

data class ChannelData(
    val showId: String,
    val votingContext: String,
    val interactionBackgroundColors: List<String>,
    val image: Image,
    val isActive: Boolean,
    val isDraft: Boolean,
    val themeId: String?,
    val showTitle: String,
    val showPosition: Int
)
