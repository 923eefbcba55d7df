/*
 * Holds what one show entry on the home screen needs, with its interaction previews loading
 * separately through Async.
 */
package de.calrivex.home.ui

import de.calrivex.character.ui.CharacterPreview
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.models.Image
import de.calrivex.home.ui.components.lane.LaneItems
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo

data class ShowViewState(
	val displayName: String,
	val showId: String,
	val image: Image,
	val interactionPreviewItems: Async<List<InteractionPreviewViewState>>,
	val characters: List<CharacterPreview>,
	val isDraft: Boolean,
	val itemPosition: Int,
	val showDeepLinkInfo: ShowDeepLinkInfo?,
	val tmgTag: String?,
	val tmgTagTitle: String?,
	val talents: LaneItems.Talents? = null,
	val streamers: LaneItems.Streamers? = null,
	val laneTrackingId: String? = null,
)
