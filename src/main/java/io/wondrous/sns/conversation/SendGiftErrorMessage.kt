/*
 * Pairs a gift error type with an optional recipient name and gives the pair value semantics by
 * comparing, hashing and printing both fields.
 */
package io.wondrous.sns.conversation

/**
 * Wrapper class for sending specific send gift error messages.
 */
class SendGiftErrorMessage(
    val giftErrorType: GiftErrorType,
    val recipientName: String?
) {
    /**
     * Two messages match only when both the error type and the recipient name are equal, and a
     * null name matches only another null name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendGiftErrorMessage) return false

        if (giftErrorType != other.giftErrorType) return false
        if (recipientName != other.recipientName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = giftErrorType.hashCode()
        result = 31 * result + (recipientName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SendGiftErrorMessage(giftErrorType=$giftErrorType, recipientName=$recipientName)"
    }
}
