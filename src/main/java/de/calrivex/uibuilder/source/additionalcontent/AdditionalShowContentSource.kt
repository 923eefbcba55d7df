/*
 * Declares a source that exposes additional content as a flow of AdditionalContent values.
 */
package de.calrivex.uibuilder.source.additionalcontent

import de.calrivex.uibuilder.domain.model.AdditionalContent
import kotlinx.coroutines.flow.Flow

interface AdditionalShowContentSource {

    val additionalContent: Flow<AdditionalContent>
}
