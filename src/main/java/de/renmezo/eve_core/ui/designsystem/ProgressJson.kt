/*
 * Top level of the progress style. Both backgroundColor and activeColor hold a subtle and a
 * prominent variant, so a progress style resolves to four strings.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgressJson(
    @JsonProperty("backgroundColor") public val backgroundColor: ProgressColorJson,
    @JsonProperty("activeColor") public val activeColor: ProgressColorJson,
)
