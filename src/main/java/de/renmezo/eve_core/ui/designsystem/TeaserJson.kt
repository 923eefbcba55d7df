/*
 * Combines the teaser's text, background and border colors, each a TeaserColorJson with default
 * and highlighted states, giving six UiStateJson entries in total.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeaserJson(
    @JsonProperty("textColor") public val textColor: TeaserColorJson,
    @JsonProperty("backgroundColor") public val backgroundColor: TeaserColorJson,
    @JsonProperty("borderColor") public val borderColor: TeaserColorJson,
)
