package com.meetme.util.okhttp

/**
 * The server refused the request as it was sent (HTTP 400 and the errors derived from it).
 */
open class BadRequestException : Exception {

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)
}
