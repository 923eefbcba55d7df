/*
 * Jackson model of the body text scale: four TypographyJson entries under large, medium, small and
 * tiny, with unrecognized JSON keys skipped.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class BodyTextJson(@JsonProperty("large") val large: TypographyJson, @JsonProperty("medium") val medium: TypographyJson,
                   @JsonProperty("small") val small: TypographyJson, @JsonProperty("tiny") val tiny: TypographyJson)
