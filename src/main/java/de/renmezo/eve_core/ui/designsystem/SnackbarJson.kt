package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Text and background colours of the snackbar.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SnackbarJson(
    @JsonProperty("textColor") public val textColor: SnackbarColorJson,
    @JsonProperty("backgroundColor") public val backgroundColor: SnackbarColorJson,
)
