package io.wondrous.sns.verification

import com.selvetor.verification.VerificationRepository
import io.wondrous.sns.verification.badge.SolicitVerificationActivity
import io.wondrous.sns.verification.badge.SolicitVerificationFragment
import io.wondrous.sns.verification.badge.VerificationBadgeExplanationDialogFragment

interface VerificationUiComponent {

    /**
     * Injection targets for the badge screens; the getters below expose shared verification
     * objects.
     */
    fun injectFragment(fragment: SolicitVerificationFragment)

    fun injectDialogFragment(dialogFragment: VerificationBadgeExplanationDialogFragment)

    fun injectActivity(activity: SolicitVerificationActivity)

    fun getBuilder(): ChallengeToggleMapper

    fun getVerificationRepository(): VerificationRepository

    fun getFlowNavigator(): VerificationComponent2

    interface Builder {

    }

    companion object {

    }
}
