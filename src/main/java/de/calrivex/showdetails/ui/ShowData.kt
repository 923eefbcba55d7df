package de.calrivex.showdetails.ui

import de.calrivex.coreUi.models.Image
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.shows.domain.model.ShowTime
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.domain.model.VideoAppLinks

/**
 * Holds one show's data: ids, text, images, location, schedule, video app links, type and flags.
 * showDeepLinkInfo, tmgId, tmgTagTitle and laneTrackingId may be null, while the rest are
 * required. Data class equality compares all fifteen properties.
 */
data class ShowData(
    val id: String,
    val title: String,
    val description: String,
    val coverImageUrl: Image,
    val logoImageUrl: Image,
    val countryLocation: CountryLocation,
    val showTime: ShowTime,
    val videoAppLinks: VideoAppLinks,
    val showDeepLinkInfo: ShowDeepLinkInfo?,
    val type: ShowType,
    val showFaqContent: Boolean,
    val tmgId: String?,
    val tmgTagTitle: String?,
    val isDraft: Boolean,
    val laneTrackingId: String?,
)
