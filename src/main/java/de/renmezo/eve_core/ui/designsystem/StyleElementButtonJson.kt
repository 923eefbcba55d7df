/*
 * Maps three button variants, prominent, subtle and ghost, each to a UiStateJson read from the key
 * of the same name; unknown keys are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class StyleElementButtonJson(
    @JsonProperty("prominent") public val prominent: UiStateJson,
    @JsonProperty("subtle") public val subtle: UiStateJson,
    @JsonProperty("ghost") public val ghost: UiStateJson,
)
