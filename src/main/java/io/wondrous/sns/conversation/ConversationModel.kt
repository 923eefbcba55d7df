/*
 * Immutable holder for one conversation thread: its id, the far user's network id, network, name
 * and optional gender, plus four feature flags for photos, gifts, stickers and video calling.
 * Equality, hashing and text form are written out by hand over all nine properties, so two
 * instances with the same values compare equal and hash alike.
 */
package io.wondrous.sns.conversation

import io.wondrous.sns.data.model.Gender

class ConversationModel(
        val threadId: String,
        val farUserNetworkId: String,
        val farUserNetwork: String,
        val farUserName: String,
        val farUserGender: Gender?,
        val isPhotosEnabled: Boolean,
        val isGiftsEnabled: Boolean,
        val isStickersEnabled: Boolean,
        val isVideoCallingEnabled: Boolean
) {

    /**
     * Compares every property in turn and stops at the first mismatch; a null gender equals only
     * another null gender, and because the class is final, only another ConversationModel can
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationModel) return false

        if (threadId != other.threadId) return false
        if (farUserNetworkId != other.farUserNetworkId) return false
        if (farUserNetwork != other.farUserNetwork) return false
        if (farUserName != other.farUserName) return false
        if (farUserGender != other.farUserGender) return false
        if (isPhotosEnabled != other.isPhotosEnabled) return false
        if (isGiftsEnabled != other.isGiftsEnabled) return false
        if (isStickersEnabled != other.isStickersEnabled) return false
        if (isVideoCallingEnabled != other.isVideoCallingEnabled) return false

        return true
    }

    /**
     * Folds the nine properties with the usual multiply-by-31 scheme, counting a null gender as 0
     * and each flag as 1 or 0, and Int overflow wraps silently. Later steps scale earlier values
     * by powers of 31: isPhotosEnabled passes through three more steps, so turning it on alone
     * adds 31^3 = 29791 to the hash.
     */
    override fun hashCode(): Int {
        var result = threadId.hashCode()
        result = 31 * result + farUserNetworkId.hashCode()
        result = 31 * result + farUserNetwork.hashCode()
        result = 31 * result + farUserName.hashCode()
        result = 31 * result + (farUserGender?.hashCode() ?: 0)
        result = 31 * result + (if (isPhotosEnabled) 1 else 0)
        result = 31 * result + (if (isGiftsEnabled) 1 else 0)
        result = 31 * result + (if (isStickersEnabled) 1 else 0)
        result = 31 * result + (if (isVideoCallingEnabled) 1 else 0)
        return result
    }

    /**
     * Lists all nine properties by name in the same shape a Kotlin data class would print.
     */
    override fun toString(): String {
        return "ConversationModel(threadId=$threadId, farUserNetworkId=$farUserNetworkId, farUserNetwork=$farUserNetwork, farUserName=$farUserName, farUserGender=$farUserGender, isPhotosEnabled=$isPhotosEnabled, isGiftsEnabled=$isGiftsEnabled, isStickersEnabled=$isStickersEnabled, isVideoCallingEnabled=$isVideoCallingEnabled)"
    }
}
