/*
 * Finds the verification UI dependency graph from any context and builds a per-fragment graph from
 * it. The root component is looked up in a fixed order: the Application itself, then a system
 * service keyed by the component's simple class name, then the service locator. The first non-null
 * result wins, and if none is found an IllegalStateException is thrown. Fragment components are
 * built from the root's builder.
 */
package io.wondrous.sns.verification

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import io.wondrous.sns.services.AndroidServiceLocator

fun Fragment.getFragmentComponent(): VerificationUiFragmentComponent {
    val fragmentComponentBuilder = requireContext().getVerificationUiComponent().getBuilder()
    // The fragment is set on the builder before build(), so the built component is created for
    // this fragment.
    fragmentComponentBuilder.fragment = this
    return fragmentComponentBuilder.build()
}


fun Context.getVerificationUiComponent(): VerificationUiComponent {
    // if the Application implements this interface, use it
    val application = applicationContext as Application
    val rootComponent = (application as? VerificationUiComponentProvider)?.getVerificationUiComponent()
    if (rootComponent != null) {
        return rootComponent
    }

    // otherwise, look it up as a system service of this context
    val componentFromSystemService = getSystemService(VerificationUiComponent::class.java.simpleName)
    if (componentFromSystemService is VerificationUiComponent) {
        return componentFromSystemService
    }

    // finally, fall back to the service locator
    val componentFromServiceLocator = AndroidServiceLocator.requireFrom(application).getService(VerificationUiComponent::class.java)
    if (componentFromServiceLocator != null) {
        return componentFromServiceLocator
    }

    // Reached only when all three lookups come back empty.
    throw IllegalStateException(
        "Application must implement VerificationUiProvider or make " +
                "VerificationUiComponent available via getSystemService, or add sns-verification-web-init " +
                "to their gradle dependencies"
    )
}
