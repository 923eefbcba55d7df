/*
 * Maps the input-field style block of the design JSON onto three color entries: border, background
 * and text.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Each entry is an InputStyleConfElementJson, and unknown keys in this object are skipped instead
 * of failing parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InputStyleElement(
    @JsonProperty("borderColor") public val borderColor: InputStyleConfElementJson,
    @JsonProperty("backgroundColor") public val backgroundColor: InputStyleConfElementJson,
    @JsonProperty("textColor") public val textColor: InputStyleConfElementJson,
)
