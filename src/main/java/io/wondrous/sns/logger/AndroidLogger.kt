/*
 * Singleton LogFunction used as the default value of logFunction.
 */
package io.wondrous.sns.logger

object AndroidLogger : LogFunction
