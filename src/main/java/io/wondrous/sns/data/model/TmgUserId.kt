/*
 * Identifies a user as a network name plus an object id, a Parcelable NetworkObjectId tagged
 * "user". toString returns toKey, and from parses a key back.
 */
package io.wondrous.sns.data.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TmgUserId(
    override val networkName: String,
    override val objectId: String
) : Parcelable, NetworkObjectId(networkName, objectId, "user") {
    /**
     * Construction throws IllegalArgumentException if either part is empty.
     */
    init {
        require(networkName.isNotEmpty()) { "Network name is empty" }
        require(objectId.isNotEmpty()) { "ID is empty " }
    }

    override fun toString(): String {
        return toKey()
    }

    companion object {
        @JvmStatic
        fun from(value: String): TmgUserId = NetworkObjectId.parse(value, "user", ::TmgUserId) as TmgUserId
    }
}
