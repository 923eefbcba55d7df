/*
 * Button typography by size, read with Jackson: large and medium are declared non-null, while
 * small and tiny are nullable and may be absent.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ButtonJson(@JsonProperty("large") val large: TypographyJson, @JsonProperty("medium") val medium: TypographyJson,
                 @JsonProperty("small") val small: TypographyJson?, @JsonProperty("tiny") val tiny: TypographyJson?)
