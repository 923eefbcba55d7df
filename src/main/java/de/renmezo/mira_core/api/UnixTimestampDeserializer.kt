/*
 * Reads a JSON number of Unix seconds as a Date and maps zero to null.
 */
package de.renmezo.mira_core.api

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import java.util.Date

class UnixTimestampDeserializer : JsonDeserializer<Date>() {

    override fun deserialize(parser: JsonParser, context: DeserializationContext?): Date? {
        val timestamp = parser.valueAsLong
        if (timestamp == 0L) return null

        // Converts seconds to milliseconds, so 90 becomes 90000 ms.
        return Date(timestamp * 1000)
    }
}
