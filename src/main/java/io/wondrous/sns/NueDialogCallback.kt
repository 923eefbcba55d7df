/*
 * Shows the live onboarding NUE dialog in the fragment's child fragment manager when passed true.
 * It skips showing if one with that tag is already present, and non-Boolean input throws
 * ClassCastException.
 */
package io.wondrous.sns

import io.wondrous.sns.liveonboarding.nue.LiveOnboardingNueDialog
import kotlin.jvm.internal.Lambda

internal class NueDialogCallback(
    private val fragment: LiveBroadcastFragment
) : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(shouldShow: Any) {
        if (shouldShow as Boolean) {
            val fragmentManager = fragment.childFragmentManager
            val tag = LiveOnboardingNueDialog.TAG
            if (fragmentManager.findFragmentByTag(tag) == null) {
                LiveOnboardingNueDialog().show(fragmentManager, tag)
            }
        }
    }
}
