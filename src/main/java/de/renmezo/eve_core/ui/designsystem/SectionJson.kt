package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Text and background colours of a highlighted section.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionJson(
    @JsonProperty("textColor") public val textColor: SectionColorJson,
    @JsonProperty("backgroundColor") public val backgroundColor: SectionColorJson,
)
