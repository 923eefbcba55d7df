package com.meetme.util.okhttp

/**
 * The request failed on the network before the server answered.
 */
class NetworkException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
