package io.wondrous.sns.conversation

/**
 * Why a gift could not be sent, for the message shown to the sender.
 */
enum class GiftErrorType {
    RECIPIENT_ACCOUNT_LOCKED,
    SENDER_ACCOUNT_LOCKED,
    TOO_MANY_REQUESTS
}
