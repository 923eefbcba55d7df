/*
 * Hands the verification screens their dependencies by setting fields on each fragment, dialog or
 * activity passed to an inject method. Repository, navigator, permission and app info are asked of
 * the wrapped component on every call, while the theme and the view model factory are made once
 * per instance and shared. Each VerificationManager is new but takes the VerificationViewModel
 * scoped to the fragment it is made for. The builder from getBuilder needs its fragment set before
 * build.
 */
package io.wondrous.sns.verification

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.meetme.util.time.SnsClock
import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.navigation.VerificationNavigator
import com.selvetor.verification.permission.VerificationPermission
import de.renmezo.calrivex.R
import io.wondrous.sns.di.VerificationComponent
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.theme.SnsAttributeTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.verification.badge.SnsVerificationBadgeManager
import io.wondrous.sns.verification.badge.SolicitVerificationActivity
import io.wondrous.sns.verification.badge.SolicitVerificationFragment
import io.wondrous.sns.verification.badge.VerificationBadgeExplanationDialogFragment
import io.wondrous.sns.verification.badge.VerificationBadgeIntroDialogFragment
import io.wondrous.sns.verification.badge.VerificationBadgeIntroLastSeenPreference
import io.wondrous.sns.verification.liveness.AbsLivenessFlowFragment
import io.wondrous.sns.verification.liveness.LivenessFlowViewModel
import io.wondrous.sns.verification.terms.VerificationTermsFragment
import io.wondrous.sns.verification.terms.VerificationTermsViewModel
import io.wondrous.sns.verification.tracking.VerificationUiTracker
import io.wondrous.sns.verification.tracking.VerificationUiTrackerImpl

/**
 * The verification screens' graph over a [VerificationComponent]: each screen gets the component's
 * repository, navigator, permission and app info, a [VerificationManager] bound to its own
 * [VerificationViewModel], and its view models from [getViewModelFactory].
 */
class VerificationUiComponentImpl(
    private val component: VerificationComponent,
    private val context: Context
) : VerificationUiComponent {

    /**
     * Made once, so injectActivity gives every activity the same theme object, built over
     * R.attr.snsLibraryTheme.
     */
    private val snsTheme: SnsTheme = SnsAttributeTheme(R.attr.snsLibraryTheme)

    /**
     * The class is matched exactly, so a subclass of a listed view model falls to the else branch
     * and throws.
     */
    private val viewModelFactory = object : ViewModelProvider.Factory {
        // Each branch builds the very class it matched, which is what lets the unchecked cast to T
        // hold.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            // All three view models get the repository as the component returns it at creation
            // time.
            VerificationViewModel::class.java -> VerificationViewModel(getVerificationRepository())
            LivenessFlowViewModel::class.java -> LivenessFlowViewModel(getVerificationRepository())
            VerificationTermsViewModel::class.java -> VerificationTermsViewModel(getVerificationRepository())
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        } as T
    }

    /**
     * Nothing is cached here; whether callers share instances depends on what the component
     * returns.
     */
    override fun getVerificationRepository(): VerificationRepository = component.getVerificationRepository()

    override fun getFlowNavigator(): VerificationNavigator = component.getVerificationNavigator()

    override fun getVerificationPermission(): VerificationPermission = component.getVerificationPermission()

    override fun getAppInfo(): VerificationAppInfo = component.getVerificationAppInfo()

    override fun getSnsTheme(): SnsTheme = snsTheme

    /** Events go to the library's logger when the app registered one. */
    override fun getTracker(): VerificationUiTracker = VerificationUiTrackerImpl(
        AndroidServiceLocator.from(context)?.getService(SnsLogger::class.java) ?: io.wondrous.sns.logger.SnsNoopLogger
    )

    /**
     * The view model comes from a provider scoped to owner, so it outlives owner's configuration
     * changes and is shared by every manager made for that same owner.
     */
    override fun createVerificationManager(owner: Fragment): VerificationManager = VerificationManager(
        getFlowNavigator(),
        ViewModelProvider(owner, viewModelFactory)[VerificationViewModel::class.java],
        getAppInfo()
    )

    override fun getViewModelFactory(): ViewModelProvider.Factory = viewModelFactory

    /**
     * Every injection builds its own manager and tracker.
     */
    override fun injectFragment(fragment: SolicitVerificationFragment) {
        fragment.verificationManager = createVerificationManager(fragment)
        fragment.tracker = getTracker()
        fragment.verificationPermission = getVerificationPermission()
    }

    override fun injectDialogFragment(dialogFragment: VerificationBadgeExplanationDialogFragment) {
        dialogFragment.verificationManager = createVerificationManager(dialogFragment)
        dialogFragment.verificationPermission = getVerificationPermission()
        dialogFragment.appInfo = getAppInfo()
    }

    override fun injectActivity(activity: SolicitVerificationActivity) {
        activity.snsTheme = snsTheme
    }

    /**
     * The fragment gets two view models from the same owner-scoped provider: the
     * VerificationViewModel inside its manager and its own LivenessFlowViewModel.
     */
    override fun injectLivenessFragment(fragment: AbsLivenessFlowFragment<*>) {
        fragment.verification = createVerificationManager(fragment)
        fragment.appInfo = getAppInfo()
        fragment.viewModel = ViewModelProvider(fragment, viewModelFactory)[LivenessFlowViewModel::class.java]
    }

    override fun injectTermsFragment(fragment: VerificationTermsFragment) {
        fragment.viewModel = ViewModelProvider(fragment, viewModelFactory)[VerificationTermsViewModel::class.java]
    }

    /**
     * A new builder on each call; fragment starts null, and build throws IllegalStateException
     * until it is set.
     */
    override fun getBuilder(): VerificationUiFragmentComponent.Builder = object : VerificationUiFragmentComponent.Builder {
        override var fragment: Fragment? = null

        override fun build(): VerificationUiFragmentComponent {
            val fragment = checkNotNull(fragment) { "fragment must be set" }
            // The built component keeps the fragment read at build time; setting the builder's
            // fragment later does not reach it.
            return object : VerificationUiFragmentComponent() {
                override val viewModelSubcomponent: ViewModelProvider.Factory = viewModelFactory

                /**
                 * A new badge manager per built component, over the repository as returned at
                 * build time.
                 */
                override val badgeSubcomponent = SnsVerificationBadgeManager(getVerificationRepository())

                override fun inject(dialog: VerificationBadgeIntroDialogFragment) {
                    // The manager is scoped to the builder's fragment, not to the dialog, so the
                    // dialog shares that fragment's VerificationViewModel.
                    dialog.verificationManager = createVerificationManager(fragment)
                    dialog.permission = getVerificationPermission()
                    dialog.appInfo = getAppInfo()
                    // Backed by the app's default shared preferences and a new SnsClock each time
                    // a dialog is injected.
                    dialog.lastSeenPreference = VerificationBadgeIntroLastSeenPreference(
                        PreferenceManager.getDefaultSharedPreferences(context),
                        SnsClock()
                    )
                }
            }
        }
    }
}
