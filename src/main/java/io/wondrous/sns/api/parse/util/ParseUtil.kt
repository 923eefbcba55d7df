/*
 * Holds a private bolts Task already completed with a null Void result.
 */
package io.wondrous.sns.api.parse.util

import bolts.Task

private val forResultVoid = Task.forResult<Void>(null)
