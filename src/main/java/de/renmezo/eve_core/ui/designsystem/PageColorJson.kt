/*
 * Reads a page color object from the design JSON and keeps only its default string; any other keys
 * are ignored.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageColorJson(
    @JsonProperty("default") public val default: String,
)
