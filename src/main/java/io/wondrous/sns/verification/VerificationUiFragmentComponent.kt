/*
 * Declares the per-fragment dependency graph: a ViewModel factory and a badge manager exposed as
 * properties, an injector for the badge intro dialog, and a Builder that takes the fragment before
 * build().
 */
package io.wondrous.sns.verification

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.verification.badge.SnsVerificationBadgeManager
import io.wondrous.sns.verification.badge.VerificationBadgeIntroDialogFragment

abstract class VerificationUiFragmentComponent {

    /* viewmodel */
    abstract val viewModelSubcomponent: ViewModelProvider.Factory

    interface Builder {
        var fragment: Fragment?

        fun build(): VerificationUiFragmentComponent
    }
    /* end viewmodel */

    /* interaction */
    abstract val badgeSubcomponent: SnsVerificationBadgeManager

    abstract fun inject(dialog: VerificationBadgeIntroDialogFragment)
    /* end interaction */
}
