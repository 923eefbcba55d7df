/*
 * Gives access to the verification UI component.
 */
package io.wondrous.sns.verification

interface VerificationUiComponentProvider {
    fun getVerificationUiComponent(): VerificationUiComponent
}
