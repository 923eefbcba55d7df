/*
 * Reads one progress color entry and keeps its default string, skipping any other keys in that
 * JSON object.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgressColorElementJson(
    @JsonProperty("default") public val default: String,
)
