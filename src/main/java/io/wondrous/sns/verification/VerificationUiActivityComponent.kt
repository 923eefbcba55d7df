/*
 * Abstract verification activity component declaring only an empty nested Builder.
 */
package io.wondrous.sns.verification

abstract class VerificationUiActivityComponent {
    interface Builder {
    }
}
