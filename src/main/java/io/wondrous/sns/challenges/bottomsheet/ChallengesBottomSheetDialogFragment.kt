/*
 * Shows the challenges list inside a bottom sheet and places the challenges onboarding over it.
 * Arguments flow from newInstance through onViewCreated into a child ChallengesFragment. The sheet
 * closes on a tap outside, on a dismiss result from a child fragment, or on a hide signal from the
 * onboarding view model. ChallengesOnboardingViewModel drives the onboarding. Hiding it turns the
 * outside tap area back on. A claimed challenge adds the onboarding child, anchored to the lower
 * half of the sheet. Dismissing the sheet publishes a hide event.
 */
package io.wondrous.sns.challenges.bottomsheet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.RectF
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.FragmentUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.challenges.main.ChallengesFragment
import io.wondrous.sns.challenges.onboarding.ChallengesOnboardingDialogFragment
import io.wondrous.sns.challenges.onboarding.ChallengesOnboardingViewModel
import io.wondrous.sns.data.challenges.catalog.ChallengeGroup
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.theme.SnsThemedBottomSheetDialogFragment

/**
 * Wraps [ChallengesFragment] in a BottomSheetDialogFragment.
 *
 * Required arguments:
 *      - arg_challenge_group is a [ChallengeGroup].
 *      - arg_challenges_catalog_screen_source is a String.
 */
class ChallengesBottomSheetDialogFragment : SnsThemedBottomSheetDialogFragment(),
    SnsInjectable<ChallengesBottomSheetDialogFragment> {

    companion object {
        /**
         * Null values are accepted here, but onViewCreated asserts that both are non-null, so
         * callers must pass real values.
         */
        @JvmStatic
        fun newInstance(
            group: ChallengeGroup?,
            screenSource: String?
        ): ChallengesBottomSheetDialogFragment {
            return ChallengesBottomSheetDialogFragment().also {
                it.arguments = bundleOf(
                    "arg_challenge_group" to group,
                    "arg_challenges_catalog_screen_source" to screenSource
                )
            }
        }

        @JvmStatic
        fun show(
            activity: FragmentActivity,
            group: ChallengeGroup,
            screenSource: String,
            tag: String?
        ) {
            // Does nothing when a fragment with this tag is already attached, so repeated calls do
            // not stack sheets.
            if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                newInstance(group, screenSource)
                    .show(activity.supportFragmentManager, tag)
            }
        }
    }

    /**
     * Built from this fragment the first time onAttach uses it.
     */
    private val injector: FragmentInjector<ChallengesBottomSheetDialogFragment> by Delegates.unsafeLazy {
        BottomSheetInjector(this)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so challengesOnboardingViewModel is set before any
        // later lifecycle callback reads it.
        injector.inject(this)
        super.onAttach(context)
    }

    /**
     * Filled in by the injector during onAttach. Because it is lateinit, reading it earlier
     * throws.
     */
    @ViewModel
    lateinit var challengesOnboardingViewModel: ChallengesOnboardingViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // The sheet opens fully expanded.
            it.setOnShowListener { shown -> (shown as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED }

            // Back is handed to the challenges list, which asks this sheet to close.
            it.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // Sends an empty result under ChallengesFragment's key on the child fragment
                    // manager. Only the key-up of back is consumed, so the dialog does not cancel
                    // itself. Every other event returns false and gets default handling.
                    childFragmentManager.setFragmentResult(ChallengesFragment.TAG_CHALLENGES_DIALOG_FRAGMENT_RESULT, bundleOf())
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.sns_challenges_bottom_sheet_dialog_fragment,
            container,
            false
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Publishes a hide event before the base class dismisses, so observers of the onboarding
        // view model hear that the sheet is closing.
        challengesOnboardingViewModel.hideOnboardingSubject.onNext(Unit)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dismissOutside = view.findViewById<View>(R.id.dismiss_outside)
        // dismissAllowingStateLoss does not throw if state has already been saved.
        dismissOutside.setOnClickListener { dismissAllowingStateLoss() }

        // Both arguments are required. A missing or null value throws a NullPointerException here.
        val challengeGroup =
            requireArguments().getSerializable("arg_challenge_group")!! as ChallengeGroup
        val challengesCatalogScreenSource =
            requireArguments().getString("arg_challenges_catalog_screen_source")!!

        // Created on every view creation, but added below only when the container lacks a
        // ChallengesFragment. After recreation, the restored child is kept along with its state.
        val fragment = ChallengesFragment().apply {
            arguments = bundleOf(
                "arg_challenge_group" to challengeGroup,
                "arg_challenges_catalog_screen_source" to challengesCatalogScreenSource
            )
        }

        FragmentUtils.requireInitialized(
            childFragmentManager,
            "Please initialize fragment manager first!"
        )
        val contentFragment = childFragmentManager.findFragmentById(
            R.id.challenges_fragment_container
        )
        if (contentFragment == null || contentFragment::class.java != ChallengesFragment::class.java) {
            // We need to add the fragment if we never had one or if a different type of dialog is
            // being shown.
            DialogUtils.addFragment(
                childFragmentManager,
                fragment,
                R.id.challenges_fragment_container,
                null
            )
        }

        // A child's dismiss request arrives under this key. Tying the listener to
        // viewLifecycleOwner removes it when the view is destroyed.
        childFragmentManager.setFragmentResultListener(
            "RequestCode:ChallengesFragment:Dismiss", viewLifecycleOwner
        ) { _, _ ->
            dismissAllowingStateLoss()
        }

        LiveDataUtils.observeObservable(challengesOnboardingViewModel.hideOnboarding, viewLifecycleOwner) {
            // Once onboarding is hidden, the outside area is visible again, so taps above the
            // sheet close it.
            dismissOutside.visibility = View.VISIBLE
        }

        LiveDataUtils.observeObservable(challengesOnboardingViewModel.challengeClaimedOnboardingObservable, viewLifecycleOwner) {
            // The outside area is hidden while onboarding shows, so taps there cannot close the
            // sheet.
            dismissOutside.visibility = View.GONE
            // Anchors the onboarding to the lower half of this view. For a view 1000 px wide and
            // 2000 px tall, the rect is left 0, top 1000, right 1000, bottom 2000.
            challengesOnboardingViewModel.anchorSubject.onNext(RectF(0f, requireView().height / 2f, requireView().width.toFloat(), requireView().height.toFloat()))
            // Like the list fragment, a new instance is made each time but added only when the
            // onboarding container does not already hold this exact class.
            val onboardingFragment = ChallengesOnboardingDialogFragment()
            FragmentUtils.requireInitialized(
                childFragmentManager,
                "Please initialize fragment manager first!"
            )
            val onboardingFragmentResult = childFragmentManager.findFragmentById(
                R.id.challenges_onboarding_container
            )
            if (onboardingFragmentResult == null || onboardingFragmentResult::class.java != ChallengesOnboardingDialogFragment::class.java) {
                // We need to add the fragment if we never had one or if a different type of dialog is
                // being shown.
                DialogUtils.addFragment(
                    childFragmentManager,
                    onboardingFragment,
                    R.id.challenges_onboarding_container,
                    null
                )
            }

        }

        LiveDataUtils.observeObservable(challengesOnboardingViewModel.hideOnboardingUnitObservable, viewLifecycleOwner) {
            // A signal from the onboarding view model closes the whole sheet, and onDismiss runs
            // as part of that.
            dismiss()
        }
    }
}
