/*
 * Root of the design document that DesignApi returns, grouping colors, emphasis, styles, font
 * family and font sizes; unrecognized top-level keys are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class DesignDataJson(@JsonProperty("colors") val colors: DesignDataColorJson, @JsonProperty("emphasis") val emphasis: EmphasisJson,
                     @JsonProperty("styles") val styles: StylesJson, @JsonProperty("fontFamily") val fontFamily: FontFamilyJson, @JsonProperty("fontSize") val fontSize: FontSizeJson)
