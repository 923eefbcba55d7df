package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Text and background colours of modal surfaces (dialogs, sheets).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModalStyleElement(
    @JsonProperty("textColor") public val textColor: ModalColorElementJson,
    @JsonProperty("backgroundColor") public val backgroundColor: ModalColorElementJson,
)
