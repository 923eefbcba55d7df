/*
 * Holds the snackbar colors as two plain strings, default and prominent, taken from the JSON keys
 * of the same names.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class SnackbarColorJson(
    @JsonProperty("default") public val default: String,
    @JsonProperty("prominent") public val prominent: String,
)
