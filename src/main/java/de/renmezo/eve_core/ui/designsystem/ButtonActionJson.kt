/*
 * Groups the icon, background and border colors of a button action, each a ButtonActionElementJson
 * holding per-variant states; unknown JSON keys are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ButtonActionJson(@JsonProperty("iconColor") val iconColor: ButtonActionElementJson, @JsonProperty("backgroundColor") val backgroundColor: ButtonActionElementJson,
                       @JsonProperty("borderColor") val borderColor: ButtonActionElementJson)
