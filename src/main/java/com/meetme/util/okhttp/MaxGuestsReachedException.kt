package com.meetme.util.okhttp

/**
 * The broadcast already has as many guests as it allows.
 */
class MaxGuestsReachedException(message: String? = null) : Exception(message)
