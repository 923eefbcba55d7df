/*
 * Reads the 4xl, 5xl and 6xl sizes as strings, under underscore names because Kotlin identifiers
 * cannot start with digits.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class FontSizeJson(
        @JsonProperty("4xl") val _4xl: String,
        @JsonProperty("5xl") val _5xl: String,
        @JsonProperty("6xl") val _6xl: String
)
