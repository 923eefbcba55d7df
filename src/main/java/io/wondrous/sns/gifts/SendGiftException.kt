package io.wondrous.sns.gifts

/**
 * Exception to describe reason a gift send failed
 * (subclass and act accordingly)
 */
sealed class SendGiftException : Throwable()
