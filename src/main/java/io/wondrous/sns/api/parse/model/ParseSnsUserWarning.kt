/*
 * Reads a warning from a map without throwing: warning_id takes any Number via toInt(), and absent
 * or mistyped fields become 0 or empty strings.
 */
package io.wondrous.sns.api.parse.model

class ParseSnsUserWarning constructor(
    map: Map<String, Any>
) {
    val warningId: Int = (map["warning_id"] as? Number)?.toInt() ?: 0
    val title: String = map["title"] as? String ?: ""
    val body: String = map["body"] as? String ?: ""
    val source: String = map["source"] as? String ?: ""
    val referenceId: String = map["reference_id"] as? String ?: ""
    val type: String = map["type"] as? String ?: ""
}
