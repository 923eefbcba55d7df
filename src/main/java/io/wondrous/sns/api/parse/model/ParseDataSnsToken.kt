/*
 * Holds a broadcast's token with its expiration as a Calendar; both secondary constructors funnel
 * a Long of epoch milliseconds through Date into that Calendar.
 */
package io.wondrous.sns.api.parse.model

import java.util.Calendar
import java.util.Date

data class ParseDataSnsToken constructor(
    val broadcastId: String,
    val token: String,
    val expiration: Calendar
) {

    /**
     * Unchecked casts: a missing or mistyped key throws.
     */
    constructor(
        broadcastId: String,
        map: Map<String, Any>
    ) : this(
        broadcastId,
        map["token"] as String,
        map["expiration"] as Long
    )

    constructor(
        broadcastId: String,
        token: String,
        expiration: Long
    ) : this(
        broadcastId,
        token,
        Calendar.getInstance().apply {
            time = Date(expiration)
        }
    )
}
