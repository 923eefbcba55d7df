/*
 * Reads broadcast permissions from a map; a missing or wrongly typed canStreamTimestamp (it must
 * be an Int) or guidelineUrl throws NullPointerException, and termsOfServiceUrl may be null.
 */
package io.wondrous.sns.api.parse.model

class ParseBroadcastPermissions constructor(
    map: Map<String, Any>
) {
    val canStreamTimestamp: Int = map["canStreamTimestamp"] as? Int
        ?: throw NullPointerException("canStreamTimestamp not present in map")

    val guidelineUrl: String = map["guidelineUrl"] as? String
        ?: throw NullPointerException("guidelineUrl not present in map")

    val termsOfServiceUrl: String? = map["termsOfServiceUrl"] as? String
}
