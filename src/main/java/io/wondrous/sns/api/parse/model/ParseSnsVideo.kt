package io.wondrous.sns.api.parse.model

import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.DataSnsUser
import io.wondrous.sns.data.model.DataSnsUserDetails
import io.wondrous.sns.data.model.SnsSocialNetwork
import io.wondrous.sns.data.model.SnsUserDetails

/**
 * A broadcast as the Parse server's video functions return it: its object id, its stream id,
 * whether it is live, its viewers and its streamer ("user": id, network, names, picture).
 */
class ParseSnsVideo(map: Map<String, Any?>) : Broadcast {

    private val objectId: String = map["objectId"] as? String
        ?: throw NullPointerException("objectId not present in map")

    private val broadcastId: String? = map["broadcastId"] as? String

    private val active: Boolean = map["isActive"] as? Boolean ?: false

    private val viewers: Int = (map["viewers"] as? Number)?.toInt() ?: 0

    @Suppress("UNCHECKED_CAST")
    private val user: SnsUserDetails? = (map["user"] as? Map<String, Any?>)?.let(::parseUserDetails)

    override fun getObjectId(): String = objectId

    override fun getBroadcastId(): String? = broadcastId

    override fun getUserDetails(): SnsUserDetails? = user

    override fun isActive(): Boolean = active

    override fun getViewersCount(): Int = viewers
}

/**
 * A user as the Parse server's functions return one: "objectId", "networkUserId" (else the object
 * id), "network", "firstName", "lastName", "displayName", "profilePic".
 */
fun parseUserDetails(user: Map<String, Any?>): SnsUserDetails {
    val id = user["objectId"] as String
    return DataSnsUserDetails(
        networkUserId = user["networkUserId"] as? String ?: id,
        objectId = id,
        user = DataSnsUser(id),
        socialNetwork = SnsSocialNetwork(user["network"] as? String ?: ""),
        profilePicLarge = user["profilePic"] as? String,
        profilePicSquare = user["profilePic"] as? String,
        firstName = user["firstName"] as? String,
        lastName = user["lastName"] as? String,
        displayName = user["displayName"] as? String,
        fullName = listOfNotNull(user["firstName"] as? String, user["lastName"] as? String).joinToString(" ").ifEmpty { null }
    )
}
