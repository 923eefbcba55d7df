/*
 * Reads a section color object whose only kept entry is the highlighted state, parsed as a
 * UiStateJson.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionColorJson(
    @JsonProperty("highlighted") public val highlighted: UiStateJson,
)
