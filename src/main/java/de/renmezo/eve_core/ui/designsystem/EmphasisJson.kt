/*
 * Holds five emphasis strings read from design JSON; Jackson fills them by property name and skips
 * any keys not listed here.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class EmphasisJson(
        @JsonProperty("full") val full: String,
        @JsonProperty("high") val high: String,
        @JsonProperty("medium") val medium: String,
        @JsonProperty("low") val low: String,
        @JsonProperty("subtle") val subtle: String
)
