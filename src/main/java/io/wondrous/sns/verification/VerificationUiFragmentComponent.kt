package io.wondrous.sns.verification

import io.wondrous.sns.verification.badge.VerificationBadgeIntroDialogFragment

/**
 * Exposes the view-model and badge subcomponents and injects the badge intro dialog.
 */
abstract class VerificationUiFragmentComponent {

    /* viewmodel */
    abstract val viewModelSubcomponent: ViewModelSubcomponent

    interface Builder {
    }
    /* end viewmodel */

    /* interaction */
    abstract val badgeSubcomponent: BadgeInteractionComponent

    abstract fun inject(dialog: VerificationBadgeIntroDialogFragment)
    /* end interaction */
}
