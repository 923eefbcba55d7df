/*
 * Marker annotation retained at runtime, so reflection can read it.
 */
package io.wondrous.sns.api.tmg.realtime

@Retention(AnnotationRetention.RUNTIME)
annotation class TmgRealtime
