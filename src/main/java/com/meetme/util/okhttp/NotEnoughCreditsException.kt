package com.meetme.util.okhttp

/**
 * The user's balance does not cover the purchase (HTTP 402).
 */
class NotEnoughCreditsException(message: String? = null) : Exception(message)
