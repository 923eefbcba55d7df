package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Text and background colours of highlighted information.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HighlightedInformationJson(
    @JsonProperty("textColor") public val textColor: HighlightedInfoColorJson,
    @JsonProperty("backgroundColor") public val backgroundColor: HighlightedInfoColorJson,
)
