package com.meetme.util.okhttp

/**
 * The server answered with an error that has no more specific type.
 */
class ApiErrorException(message: String? = null) : Exception(message)
