/*
 * Wraps the person object of a user JSON response and ignores all other fields.
 */
package de.renmezo.mira_core.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MiraUserDataSession(
    @JsonProperty("person")
    val person: MiraPersonDataSession
)
