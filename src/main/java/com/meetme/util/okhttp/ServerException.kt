package com.meetme.util.okhttp

/**
 * The server failed to handle the request (HTTP 5xx).
 */
class ServerException(message: String? = null) : Exception(message)
