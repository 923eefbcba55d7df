/*
 * Groups two progress color variants, subtle and prominent. Each is parsed as a
 * ProgressColorElementJson, which keeps only a default string.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgressColorJson(
    @JsonProperty("subtle") public val subtle: ProgressColorElementJson,
    @JsonProperty("prominent") public val prominent: ProgressColorElementJson,
)
