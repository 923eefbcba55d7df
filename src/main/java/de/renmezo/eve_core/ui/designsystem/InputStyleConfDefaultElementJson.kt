/*
 * Holds one string per input state, initial, focused and filled, as read from design JSON; keys
 * not listed are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class InputStyleConfDefaultElementJson(
        @JsonProperty("initial") val initial: String,
        @JsonProperty("focused") val focused: String,
        @JsonProperty("filled") val filled: String
)
