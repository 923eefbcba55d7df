/*
 * Carries the same base and onBase color ranges as SurfaceStyleJson, plus ui and onUi state sets,
 * all four read from keys of the same names.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurfaceAndUiStyleJson(
    @JsonProperty("base") public val base: ColorRangeJson,
    @JsonProperty("onBase") public val onBase: ColorRangeJson,
    @JsonProperty("ui") public val ui: UiStateJson,
    @JsonProperty("onUi") public val onUi: UiStateJson,
)
