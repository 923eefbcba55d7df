/*
 * JSON body of the authenticate call, whose miraauth field matches the header name that fetchUser
 * and logout send.
 */
package de.renmezo.mira_core.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MiraAuthorizationResponseJson(
    @JsonProperty("miraauth") val miraauth: String)
