/*
 * Maps the bodytext and headline font family names from design JSON, ignoring any other keys.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class FontFamilyJson(
        @JsonProperty("bodytext") val bodytext: String,
        @JsonProperty("headline") val headline: String
)
