package com.meetme.util.okhttp

/**
 * The call reached the server but could not be completed; the cause is the HTTP error.
 */
class ConnectionFailedException(cause: Throwable? = null) : Exception(cause)
