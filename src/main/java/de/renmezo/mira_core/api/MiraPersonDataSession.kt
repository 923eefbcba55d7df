/*
 * Typed shape of a person record with first and last names, both declared non-null; any other JSON
 * keys are ignored.
 */
package de.renmezo.mira_core.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MiraPersonDataSession(
    @JsonProperty("firstName") val firstName: String,
    @JsonProperty("lastName") val lastName: String
)
