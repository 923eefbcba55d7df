/*
 * Reads the default and subtle colour strings of highlighted information; Jackson skips keys not
 * declared here.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class HighlightedInfoColorJson(
        @JsonProperty("default") val default: String,
        @JsonProperty("subtle") val subtle: String
)
