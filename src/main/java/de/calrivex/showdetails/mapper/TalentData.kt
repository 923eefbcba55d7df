package de.calrivex.showdetails.mapper

import de.calrivex.home.ui.components.lane.LaneItem
import de.renmezo.eve_core.model.Tag

/**
 * Pairs a talent lane item with its entry point tags, so talents can be filtered by tag id before
 * unwrapping.
 */
data class TalentData(
    val talent: LaneItem.Talent,
    val tags: List<Tag>,
)
