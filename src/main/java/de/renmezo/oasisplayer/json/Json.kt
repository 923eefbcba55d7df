/*
 * Shared JSON settings: unknown keys are ignored, and null properties are omitted.
 */
package de.renmezo.oasisplayer.json

import kotlinx.serialization.json.Json

internal val json = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
}
