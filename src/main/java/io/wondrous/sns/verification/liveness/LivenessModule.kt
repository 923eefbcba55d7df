/*
 * Holds a single shared default value of zero for liveness code.
 */
package io.wondrous.sns.verification.liveness

object LivenessModule {
    @JvmField
    val DEFAULT = 0
}
