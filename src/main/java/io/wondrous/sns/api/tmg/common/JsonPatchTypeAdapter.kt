package io.wondrous.sns.api.tmg.common

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class JsonPatchTypeAdapter : TypeAdapter<JsonPatch>() {
    override fun write(writer: JsonWriter, value: JsonPatch?) {
        // writes the patch object as raw JSON, or a JSON null
        val raw = value?.json?.toString()
        if (raw == null) {
            writer.nullValue()
        } else {
            // The patch text is appended as-is, not escaped as a string.
            writer.jsonValue(raw)
        }
    }

    /**
     * Write-only adapter: reading always throws IllegalStateException.
     */
    override fun read(reader: JsonReader): JsonPatch? = error(NotImplementedError())
}
