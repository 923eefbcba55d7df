/*
 * Declares an empty singleton object with no members.
 */
package io.wondrous.sns.di

object VerificationModule
