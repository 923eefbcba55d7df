/*
 * Jackson binding for a typography set with six numbered levels plus a decoration entry, each read
 * as a TypographyJson, while unknown JSON keys are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class TypographyLevelJson(
    @JsonProperty("level6") val level6: TypographyJson,
    @JsonProperty("level5") val level5: TypographyJson,
    @JsonProperty("level4") val level4: TypographyJson,
    @JsonProperty("level3") val level3: TypographyJson,
    @JsonProperty("level2") val level2: TypographyJson,
    @JsonProperty("level1") val level1: TypographyJson,
    @JsonProperty("decoration") val decoration: TypographyJson)
