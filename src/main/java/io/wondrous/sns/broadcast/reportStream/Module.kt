/*
 * Declares an empty internal singleton with no members or behavior.
 */
package io.wondrous.sns.broadcast.reportStream

internal object Module
