/*
 * Declares an empty marker type for the liveness verification component.
 */
package io.wondrous.sns.verification.liveness

interface VerificationLivenessComponent
