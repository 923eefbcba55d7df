/*
 * Bundles a participant click event with the resolved user and the broadcast id. Equality and
 * hashing cover all three fields, so instances compare by value as map keys or set elements.
 */
package io.wondrous.sns.chat

import io.wondrous.sns.data.model.SnsUser

class ParticipantObj(val event: ParticipantClickEvent, val user: SnsUser, val broadcastId: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParticipantObj) return false

        if (event != other.event) return false
        if (user != other.user) return false
        if (broadcastId != other.broadcastId) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the field hashes in declaration order with factor 31, over the same fields that
        // equals checks.
        var result = event.hashCode()
        result = 31 * result + user.hashCode()
        result = 31 * result + broadcastId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ParticipantObj(event=$event, user=$user, broadcastId=$broadcastId)"
    }
}
