package com.meetme.util.okhttp

/**
 * The server could not be reached.
 */
class ConnectionException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
