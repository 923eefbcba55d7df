package io.wondrous.sns.util.extensions

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Only the exception and its direct cause are checked, so a network exception wrapped two or more
 * levels deep returns false.
 */
fun Throwable.isNetworkError() =
    this is SocketTimeoutException || // timeouts as a client
        this.cause is SocketTimeoutException || // timeouts wrapped in an additional exception
        this is UnknownHostException || // host could not be resolved
        this.cause is UnknownHostException || // host could not be resolved, wrapped in an additional exception
        this is ConnectException || // connection to the server failed
        this.cause is ConnectException // connection to the server failed, wrapped in an additional exception
