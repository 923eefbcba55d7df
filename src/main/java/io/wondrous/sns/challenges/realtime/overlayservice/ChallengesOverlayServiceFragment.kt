/*
 * A fragment with no UI that turns view model streams into toast fragments. onAttach injects the
 * view model. onResume and onPause switch viewModel.challengesEnabled on and off around the
 * resumed period. onCreate registers fragment-result listeners and stream observers on a lifecycle
 * owner built with start-state skipping turned on. A dismiss result asks the view model for the
 * next message. A claim result forwards the challenge id to the view model. A failed claim shows
 * an error toast.
 */
package io.wondrous.sns.challenges.realtime.overlayservice

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.androidx.lifecycle.SkippableStartStateLifecycle
import io.wondrous.sns.challenges.realtime.toast.completed.ChallengeCompletedToastFragment
import io.wondrous.sns.challenges.realtime.toast.progress.ChallengesProgressChangedToastFragment
import io.wondrous.sns.di.SnsInjectable

/**
 * Fragment without UI that shows the Challenges pop ups.
 */
class ChallengesOverlayServiceFragment :
    Fragment(), SnsInjectable<ChallengesOverlayServiceFragment> {
    companion object {
    }

    @ViewModel
    internal lateinit var viewModel: ChallengesOverlayServiceViewModel

    /**
     * Lazy, so this wrapper lifecycle is built once and then shared by every listener and observer
     * registered in onCreate.
     */
    private val resumedLifecycleOwner by lazy {
        val lifecycle = SkippableStartStateLifecycle(this)
        lifecycle.setSkipStartState(true)
        ResumedLifecycleOwner(lifecycle)
    }

    internal val injector by Delegates.unsafeLazy {
        ChallengesOverlayServiceInjector(this)
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach assigns viewModel before onCreate registers observers on
        // it.
        injector.inject(this)
        super.onAttach(context)
    }

    /**
     * Pop ups are shown while the screen is resumed; messages that arrive meanwhile wait in the
     * view model's queue.
     */
    override fun onResume() {
        super.onResume()
        viewModel.challengesEnabled = true
    }

    override fun onPause() {
        viewModel.challengesEnabled = false
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observe toast dismissal
        childFragmentManager.setFragmentResultListener(
            "RequestCode:ChallengesBaseToastFragment:Dismiss",
            resumedLifecycleOwner
        ) { _, _ -> viewModel.dismissMessage() }

        // Observe Progress Changed toasts
        LiveDataUtils.observe(viewModel.progressChangedToasts, resumedLifecycleOwner) { data ->
            val fragment = ChallengesProgressChangedToastFragment()
            // The data travels in the fragment's arguments bundle, which the framework keeps when
            // the fragment is recreated.
            fragment.arguments = bundleOf("ARG_PROGRESS_CHANGED_DATA" to data)
            fragment.show(childFragmentManager, "ChallengesProgressChangedToastFragment:Tag")
        }

        // Observe Challenge Complete toast
        childFragmentManager.setFragmentResultListener(
            "RequestCode:ChallengeCompletedToastFragment:Claim",
            resumedLifecycleOwner
        ) { _, result -> viewModel.claimChallenge(result.getString("ARG_CHALLENGE_ID")!!) }
        // Each completed challenge id opens a claim toast. Its Claim result, handled by the
        // listener above, sends the id back through claimChallenge.
        LiveDataUtils.observe(
            viewModel.completedChallengeIds,
            resumedLifecycleOwner
        ) { challengeId ->
            val fragment = ChallengeCompletedToastFragment()
            fragment.arguments = bundleOf("ARG_CHALLENGE_ID" to challengeId)
            fragment.show(childFragmentManager, "ChallengeCompletedToastFragment:Tag")
        }
        LiveDataUtils.observe(viewModel.claimSucceeded, resumedLifecycleOwner) {
            // Do nothing
        }
        LiveDataUtils.observe(viewModel.claimFailed, resumedLifecycleOwner) {
            // Every claim failure shows the same generic error message, with no detail from the
            // failure itself.
            ToastUtils.show(R.string.sns_something_went_wrong_error, context)
        }
    }
}
