/*
 * Resolves the VerificationWebComponent for any Context, trying three sources before failing.
 */
package com.selvetor.verification.web.di

import android.content.Context
import io.wondrous.sns.services.AndroidServiceLocator

fun Context.getVerificationWebComponent(): VerificationWebComponent {
    // The sources are tried in order: this context's locator, then getSystemService by simple
    // class name (where as? turns an object of another type into null), then the application
    // context's locator. checkNotNull throws IllegalStateException with the message below if the
    // result is still null.
    return AndroidServiceLocator.from(this)?.getService(VerificationWebComponent::class.java)
        ?: getSystemService(VerificationWebComponent::class.java.simpleName) as? VerificationWebComponent
        ?: checkNotNull(
            AndroidServiceLocator.requireFrom(applicationContext)
                .getService(VerificationWebComponent::class.java)
        ) {
            "Application must make VerificationWebComponent available via getSystemService or SnsServiceLocator or add sns-verification-web-init to their gradle dependencies"
        }
}
