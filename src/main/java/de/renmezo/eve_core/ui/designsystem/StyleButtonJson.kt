package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Text and background colours of the plain buttons.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StyleButtonJson(
    @JsonProperty("textColor") public val textColor: StyleElementButtonJson,
    @JsonProperty("backgroundColor") public val backgroundColor: StyleElementButtonJson,
)
