/*
 * An abstract class whose only member is an empty nested Builder interface.
 */
package com.selvetor.verification.web.di

abstract class VerificationWebFragmentComponent {

    interface Builder
}
