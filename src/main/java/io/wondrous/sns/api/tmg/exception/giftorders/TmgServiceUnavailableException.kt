package io.wondrous.sns.api.tmg.exception.giftorders

/**
 * A gift order answered 503: the order service is down for now.
 */
class TmgServiceUnavailableException : Exception()
