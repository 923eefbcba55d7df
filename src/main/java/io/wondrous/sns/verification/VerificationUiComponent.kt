/*
 * Component contract for the verification screens. It has inject methods for the solicit screens,
 * the badge explanation dialog, and the liveness and terms fragments. It also exposes the
 * repository, navigator, permission, app info, theme, tracker and view-model factory that these
 * screens use. createVerificationManager yields a VerificationManager for a fragment, which must
 * then be set up with init.
 */
package io.wondrous.sns.verification

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.navigation.VerificationNavigator
import com.selvetor.verification.permission.VerificationPermission
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.verification.liveness.AbsLivenessFlowFragment
import io.wondrous.sns.verification.terms.VerificationTermsFragment
import io.wondrous.sns.verification.tracking.VerificationUiTracker
import io.wondrous.sns.verification.badge.SolicitVerificationActivity
import io.wondrous.sns.verification.badge.SolicitVerificationFragment
import io.wondrous.sns.verification.badge.VerificationBadgeExplanationDialogFragment

interface VerificationUiComponent {

    fun injectFragment(fragment: SolicitVerificationFragment)

    fun injectDialogFragment(dialogFragment: VerificationBadgeExplanationDialogFragment)

    fun injectActivity(activity: SolicitVerificationActivity)

    /**
     * Returns the builder of the fragment-level component, VerificationUiFragmentComponent.
     */
    fun getBuilder(): VerificationUiFragmentComponent.Builder

    fun getVerificationRepository(): VerificationRepository

    /**
     * The navigator that VerificationManager drives for scanning and starting verification.
     */
    fun getFlowNavigator(): VerificationNavigator

    /* what the liveness, terms and badge screens are given */
    fun getVerificationPermission(): VerificationPermission

    fun getAppInfo(): VerificationAppInfo

    fun getSnsTheme(): SnsTheme

    fun getTracker(): VerificationUiTracker

    /** A manager bound to the view model of [owner]. */
    fun createVerificationManager(owner: Fragment): VerificationManager

    /** Builds the verification view models. */
    fun getViewModelFactory(): ViewModelProvider.Factory

    /**
     * The star projection lets a liveness fragment with any type argument be injected.
     */
    fun injectLivenessFragment(fragment: AbsLivenessFlowFragment<*>)

    fun injectTermsFragment(fragment: VerificationTermsFragment)

    interface Builder {

    }

    companion object {

    }
}
