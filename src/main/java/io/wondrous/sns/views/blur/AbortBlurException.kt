/*
 * Singleton throwable sent to failure callbacks when a blur is skipped rather than failed.
 */
package io.wondrous.sns.views.blur

object AbortBlurException : Throwable("No need to blur this image")
