package com.meetme.util.okhttp

/**
 * The server refused the call for this user (HTTP 403).
 */
class ForbiddenException(message: String? = null) : Exception(message)
