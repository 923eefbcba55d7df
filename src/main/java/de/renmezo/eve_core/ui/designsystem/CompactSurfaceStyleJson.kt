/*
 * Pair of W900ColorJson values under "base" and "onBase", used by the validated, error, warning,
 * prepared and inactive colors; extra keys are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class CompactSurfaceStyleJson(@JsonProperty("base") val base: W900ColorJson, @JsonProperty("onBase") val onBase: W900ColorJson)
