/*
 * Maps one button action property to a UiStateJson per variant; prominent and subtle are nullable,
 * while ghost and default are declared non-null.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ButtonActionElementJson(@JsonProperty("prominent") val prominent: UiStateJson?, @JsonProperty("subtle") val subtle: UiStateJson?,
                            @JsonProperty("ghost") val ghost: UiStateJson, @JsonProperty("default") val default: UiStateJson)
