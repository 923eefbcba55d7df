/*
 * A GiftOrderException subtype with a giftRecipientLocked flag that is false unless given.
 */
package io.wondrous.sns.data.exception.giftorders

class AccountLockedException(
        val giftRecipientLocked: Boolean = false
) : GiftOrderException()
