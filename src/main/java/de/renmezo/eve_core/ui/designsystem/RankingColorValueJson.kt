/*
 * Wraps one ranking color as its default string; extra keys in the JSON object are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class RankingColorValueJson(
    @JsonProperty("default") public val default: String,
)
