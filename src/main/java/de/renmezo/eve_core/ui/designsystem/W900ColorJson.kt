/*
 * Jackson binding that reads only the JSON key "900" into v900 and ignores other keys.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class W900ColorJson(@JsonProperty("900") val v900: String)
