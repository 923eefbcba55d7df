package io.wondrous.sns.api.tmg.internal

import java.util.concurrent.TimeUnit

/**
 * Timeouts of one Retrofit method, applied by TimeoutInterceptor to its connect, read and write.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Timeout(val duration: Int, val timeUnit: TimeUnit)
