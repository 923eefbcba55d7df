/*
 * Jackson binding with one value per interaction state; only default is non-nullable, while hover,
 * pressed, clicked and disabled may be absent or null.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class UiStateJson(
    @JsonProperty("default") val default: String,
    @JsonProperty("hover") val hover: String?,
    @JsonProperty("pressed") val pressed: String?,
    @JsonProperty("clicked") val clicked: String?,
    @JsonProperty("disabled") val disabled: String?)
