/*
 * Gives one teaser color role two states, default and highlighted, each parsed as a UiStateJson
 * from the matching key.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeaserColorJson(
    @JsonProperty("default") public val default: UiStateJson,
    @JsonProperty("highlighted") public val highlighted: UiStateJson,
)
