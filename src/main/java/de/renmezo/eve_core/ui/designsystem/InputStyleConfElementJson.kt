/*
 * Pairs the default and highlighted input variants, each giving values for the initial, focused
 * and filled states; unknown keys are skipped.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class InputStyleConfElementJson(
        @JsonProperty("default") val default: InputStyleConfDefaultElementJson,
        @JsonProperty("highlighted") val highlighted: InputStyleConfDefaultElementJson
)
