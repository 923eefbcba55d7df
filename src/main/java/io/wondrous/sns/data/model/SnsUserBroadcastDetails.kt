/*
 * Holds a user's broadcast summary: viewer count, id, talent names and badges, and the latest
 * broadcast if there is one. The secondary constructors fill any list they omit with an empty
 * list.
 */
package io.wondrous.sns.data.model

data class SnsUserBroadcastDetails(
    val viewers: Int,
    val id: String,
    val talents: List<String>,
    val talentDetails: List<SnsBadge>,
    val mostRecentBroadcast: SnsMostRecentBroadcast?
) {

    constructor(viewers: Int, id: String, mostRecentBroadcast: SnsMostRecentBroadcast?) : this(
        viewers,
        id,
        emptyList(),
        emptyList(),
        mostRecentBroadcast
    )

    constructor(viewers: Int, id: String, talents: List<String>, mostRecentBroadcast: SnsMostRecentBroadcast?) : this(
        viewers,
        id,
        talents,
        emptyList(),
        mostRecentBroadcast
    )

    /**
     * With only an id and a broadcast, the viewer count is set to 0.
     */
    constructor(id: String, mostRecentBroadcast: SnsMostRecentBroadcast?) : this(
        0,
        id,
        emptyList(),
        emptyList(),
        mostRecentBroadcast
    )
}
