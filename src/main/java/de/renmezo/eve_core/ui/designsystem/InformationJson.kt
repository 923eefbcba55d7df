/*
 * Holds the highlighted section of information styling as a HighlightedInformationJson; other keys
 * are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class InformationJson(
    @JsonProperty("highlighted") val highlighted: HighlightedInformationJson
)
