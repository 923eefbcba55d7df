package com.meetme.util.okhttp

/**
 * The API answered HTTP 404; the cause is the HTTP error.
 */
class ApiNotFoundException(cause: Throwable? = null) : Exception(cause)
