/*
 * Session as returned by the middleware, with the person profile left as untyped JSON in data;
 * toValidSession looks that profile up by key and builds the app's ValidSession from it, reusing
 * miraToken as the token.
 */
package de.renmezo.mira_core.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import de.renmezo.mira_core.ValidSession

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@JsonIgnoreProperties(ignoreUnknown = true)
data class MiraSession(
    @JsonProperty("sid") val sid: String,
    @JsonProperty("userId") val userId: String,
    @JsonProperty("miraToken") val miraToken: String,
    @JsonProperty("expires") val expires: Date,
    @JsonProperty("data") val data: Any
) {

    @Throws(ParseException::class)
    fun toValidSession(): ValidSession {
        // Requires data to have been deserialized as a map holding a person map; if data is not a
        // map or person is absent, these unchecked casts throw.
        val personMap: LinkedHashMap<*, *> = (data as LinkedHashMap<*, *>).get("person") as LinkedHashMap<*, *>
        val nickname: String? = personMap.get("name") as? String
        val firstname: String? = personMap.get("firstName") as? String
        val lastname: String? = personMap.get("lastName") as? String
        // A missing or non-string email becomes an empty string, so ValidSession.email stays
        // non-null.
        val email: String = personMap.get("email") as? String ?: ""
        // Parses for example "1990-05-17" as midnight in the default time zone; a malformed string
        // throws the ParseException declared above.
        val birthdate: Date? = (personMap.get("birthdate") as? String)?.let { SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).parse(it) }
        val gender: String? = personMap.get("gender") as? String
        return ValidSession(miraToken, nickname, firstname, lastname, email, birthdate, gender)
    }
}
