/*
 * Builds a list of ParseSnsUserWarning from the map's "warnings" entry, skipping elements that are
 * not maps and leaving the list empty when the entry is absent or not a list.
 */
package io.wondrous.sns.api.parse.response

import io.wondrous.sns.api.parse.model.ParseSnsUserWarning

class ParseWarningsResponse constructor(
    map: Map<String, Any>
) {
    val warnings: ArrayList<ParseSnsUserWarning> = ArrayList()

    init {
        val results: Any? = map["warnings"]
        if (results is List<*>) {
            for (warningRaw in results) {
                if (warningRaw is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    warnings += ParseSnsUserWarning(warningRaw as Map<String, Any>)
                }
            }
        }
    }
}
