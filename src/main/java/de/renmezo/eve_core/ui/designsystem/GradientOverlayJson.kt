/*
 * Holds the fadeout overlay gradient string from design JSON; any other keys are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class GradientOverlayJson(
        @JsonProperty("fadeout") val fadeout: String
)
