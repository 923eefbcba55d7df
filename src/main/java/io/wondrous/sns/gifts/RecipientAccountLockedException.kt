package io.wondrous.sns.gifts

/**
 * Sending gift failed because the recipient's account is locked
 */
data class RecipientAccountLockedException(
        val name: String?
) : SendGiftException()
