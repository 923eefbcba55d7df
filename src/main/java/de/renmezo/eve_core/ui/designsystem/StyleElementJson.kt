/*
 * Pairs a large and a small TypographyLevelJson for one text style.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only small is nullable, so code reading it must handle null; large is declared non-null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StyleElementJson(
    @JsonProperty("large") public val large: TypographyLevelJson,
    @JsonProperty("small") public val small: TypographyLevelJson?,
)
