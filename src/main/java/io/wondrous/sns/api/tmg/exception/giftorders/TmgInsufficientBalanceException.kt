package io.wondrous.sns.api.tmg.exception.giftorders

/**
 * A gift order answered 402: the sender's balance doesn't cover the gift.
 */
class TmgInsufficientBalanceException : Exception()
