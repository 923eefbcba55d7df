/*
 * Holds a modal color entry from the design JSON as two plain strings, a default value and a
 * subtle value.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModalColorElementJson(
    @JsonProperty("default") public val default: String,
    @JsonProperty("subtle") public val subtle: String,
)
