package io.wondrous.sns.logger

/**
 * Mutable so the logging target can be swapped; starts as AndroidLogger.
 */
internal var logFunction: LogFunction = AndroidLogger

/**
 * Wraps [e] into a lazily evaluated log message.
 */
internal fun log(e: Throwable?): () -> Any? = { e.toString() }
