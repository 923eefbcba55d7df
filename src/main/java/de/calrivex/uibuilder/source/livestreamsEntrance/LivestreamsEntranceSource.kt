/*
 * Declares a source exposing the livestreams entrance as a flow of LivestreamsEntrance values.
 */
package de.calrivex.uibuilder.source.livestreamsEntrance

import de.calrivex.uibuilder.domain.model.LivestreamsEntrance
import kotlinx.coroutines.flow.Flow

interface LivestreamsEntranceSource {

    val livestreamsEntrance: Flow<LivestreamsEntrance>
}
