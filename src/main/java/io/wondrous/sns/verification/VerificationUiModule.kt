/*
 * Holds one module-internal constant, DEFAULT_VALUE, set to 0.
 */
package io.wondrous.sns.verification

internal object VerificationUiModule {

    internal const val DEFAULT_VALUE = 0
}
