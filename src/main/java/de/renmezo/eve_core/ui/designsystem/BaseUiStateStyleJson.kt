/*
 * Jackson-bound pair of UiStateJson styles read from the keys "base" and "onBase", with unknown
 * keys ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class BaseUiStateStyleJson(@JsonProperty("base") val base: UiStateJson, @JsonProperty("onBase") val onBase: UiStateJson)
