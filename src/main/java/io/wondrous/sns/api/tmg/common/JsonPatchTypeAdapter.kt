package io.wondrous.sns.api.tmg.common

import fe.c0_2
import me.a_2
import me.b_2

class JsonPatchTypeAdapter : c0_2<JsonPatch>() {
    override fun c(writer: b_2, value: JsonPatch?) {
        // writes the patch object as raw JSON, or a JSON null
        val raw = value?.json?.toString()
        if (raw == null) {
            writer.P()
        } else {
            // The patch text is appended as-is, not escaped as a string.
            writer.K0()
            writer.c()
            writer.a.append(raw)
        }
    }

    /**
     * Write-only adapter: reading always throws IllegalStateException.
     */
    override fun a(reader: a_2): JsonPatch? = error(NotImplementedError())
}
