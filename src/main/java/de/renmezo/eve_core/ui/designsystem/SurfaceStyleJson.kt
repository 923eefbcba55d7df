/*
 * Holds a surface style as two ColorRangeJson values, base and onBase, read from the keys of those
 * names.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurfaceStyleJson(
    @JsonProperty("base") public val base: ColorRangeJson,
    @JsonProperty("onBase") public val onBase: ColorRangeJson,
)
