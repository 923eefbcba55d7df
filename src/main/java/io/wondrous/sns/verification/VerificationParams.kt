/*
 * Sealed base for the verification parameter types, such as ExplanationVerificationParams.
 */
package io.wondrous.sns.verification

sealed class VerificationParams
