/*
 * Jackson model of the "colors" section of the design data, binding each named color role to a
 * nested style type. Surface and palette share SurfaceStyleJson, while primary and secondary use
 * SurfaceAndUiStyleJson. Dark and light are single W900ColorJson values.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The validated, error, warning, prepared and inactive states each use a compact base/onBase pair.
 * Selected and selectable use UiStateJson pairs instead, and gradients has its own type. Unknown
 * keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DesignDataColorJson(@JsonProperty("surface") val surface: SurfaceStyleJson,
                          @JsonProperty("primary") val primary: SurfaceAndUiStyleJson,
                          @JsonProperty("secondary") val secondary: SurfaceAndUiStyleJson, @JsonProperty("dark") val dark: W900ColorJson,
                          @JsonProperty("light") val light: W900ColorJson, @JsonProperty("validated") val validated: CompactSurfaceStyleJson,
                          @JsonProperty("selected") val selected: BaseUiStateStyleJson, @JsonProperty("selectable") val selectable: BaseUiStateStyleJson,
                          @JsonProperty("error") val error: CompactSurfaceStyleJson, @JsonProperty("warning") val warning: CompactSurfaceStyleJson,
                          @JsonProperty("prepared") val prepared: CompactSurfaceStyleJson, @JsonProperty("inactive") val inactive: CompactSurfaceStyleJson,
                          @JsonProperty("gradients") val gradients: GradientStyleJson,
                          @JsonProperty("palette") val palette: SurfaceStyleJson)
