/*
 * Jackson model of a ten-step color scale whose JSON keys are the numbers 50 and 100 through 900.
 * Each step is bound to a v-prefixed property because a Kotlin identifier cannot start with a
 * digit. Values stay raw strings, and nothing here parses them into colors.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ColorRangeJson(@JsonProperty("50") val v50: String,
                     @JsonProperty("100") val v100: String,
                     @JsonProperty("200") val v200: String,
                     @JsonProperty("300") val v300:String,
                     @JsonProperty("400") val v400:String,
                     @JsonProperty("500") val v500:String,
                     @JsonProperty("600") val v600:String,
                     @JsonProperty("700") val v700:String,
                     @JsonProperty("800") val v800:String,
                     @JsonProperty("900") val v900:String)
