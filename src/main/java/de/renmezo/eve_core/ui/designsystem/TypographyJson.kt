/*
 * Describes one typography setting from the design JSON. Font family, weight and letter spacing
 * are strings, while line height, font size and paragraph spacing are integers.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson reads JSON numbers into the three Int fields and keeps the three string values as
 * written; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypographyJson(
    @JsonProperty("fontFamily") public val fontFamily: String,
    @JsonProperty("fontWeight") public val fontWeight: String,
    @JsonProperty("lineHeight") public val lineHeight: Int,
    @JsonProperty("fontSize") public val fontSize: Int,
    @JsonProperty("letterSpacing") public val letterSpacing: String,
    @JsonProperty("paragraphSpacing") public val paragraphSpacing: Int,
)
