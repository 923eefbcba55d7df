/*
 * Wraps the overlay gradient object of a gradient style; unknown JSON keys are skipped.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class GradientStyleJson(
        @JsonProperty("overlay") val overlay: GradientOverlayJson
)
