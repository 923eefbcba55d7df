package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Text and background colours of a page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PageJson(
    @JsonProperty("textColor") public val textColor: PageColorJson,
    @JsonProperty("backgroundColor") public val backgroundColor: PageColorJson,
)
