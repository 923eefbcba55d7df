package io.wondrous.sns.data.model

/**
 * A user of the live library, known by the id of its object on the server.
 */
interface SnsUser {
    val objectId: String
}
