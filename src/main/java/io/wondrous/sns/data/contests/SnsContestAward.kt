/*
 * Sealed root for contest award kinds. Its value parameter is not declared as a property, so each
 * subclass stores its own value.
 */
package io.wondrous.sns.data.contests

sealed class SnsContestAward(value: Int)
