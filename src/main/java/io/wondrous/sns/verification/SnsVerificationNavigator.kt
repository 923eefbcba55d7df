/*
 * Navigator contract for verification that declares no members.
 */
package io.wondrous.sns.verification

interface SnsVerificationNavigator {
}
