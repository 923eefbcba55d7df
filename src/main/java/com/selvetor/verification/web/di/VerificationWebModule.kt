/*
 * An abstract class whose only member is an empty companion object.
 */
package com.selvetor.verification.web.di

abstract class VerificationWebModule {

    companion object
}
