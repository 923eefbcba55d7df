package com.meetme.util.okhttp

/**
 * Indicates that the requested resource was not found.
 */
class NotFoundException(msg: String? = null) : Exception(msg)
