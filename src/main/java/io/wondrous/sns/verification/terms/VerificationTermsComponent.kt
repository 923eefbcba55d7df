/*
 * Declares an internal interface whose nested TermsModule object holds one constant,
 * DEFAULT_VALUE, set to 0.
 */
package io.wondrous.sns.verification.terms

internal interface VerificationTermsComponent {

    object TermsModule {
        const val DEFAULT_VALUE = 0
    }
}
