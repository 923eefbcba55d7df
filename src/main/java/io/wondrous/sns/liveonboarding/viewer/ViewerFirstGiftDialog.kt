/*
 * Shows a fullscreen dialog that teaches the viewer about the first gift, with a title that uses
 * the streamer's pronoun and the streamer's avatar. onAttach builds a ViewerFirstGiftViewModel
 * from the streamer's details and the shared cooldown use case, and takes LiveOnboardingViewModel
 * from the activity's scope. Once the view exists, the dialog sets the use case's
 * interstitialShowing flag and marks the viewer interstitial step complete without tracking it.
 * Closing the dialog, whether by dismiss or by cancel, tracks "interstitial_dismissed" and clears
 * the flag again.
 */
package io.wondrous.sns.liveonboarding.viewer

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.liveonboarding.OnboardingType
import io.wondrous.sns.fragment.SnsDialogFragment
import io.wondrous.sns.findBroadcastCallback
import io.wondrous.sns.liveonboarding.LiveOnboardingViewModel
import io.wondrous.sns.liveonboarding.viewer.cooldown.ViewerFirstGiftCooldownUseCase

class ViewerFirstGiftDialog : SnsDialogFragment() {

    /**
     * Assigned in onAttach, so reading it before attach throws because it is lateinit.
     */
    @ViewModel
    lateinit var viewerFirstGiftViewModel: ViewerFirstGiftViewModel

    /**
     * Owned by the activity, so every fragment of that activity that asks for this class gets the
     * same instance and the same onboarding progress.
     */
    @ViewModel
    lateinit var liveOnboardingViewModel: LiveOnboardingViewModel

    lateinit var snsImageLoader: ImageLoader

    @StyleRes
    override fun getTheme(): Int = R.style.SnsFullscreenDialog

    override fun onAttach(context: Context) {
        // Resolve the dialog's dependencies from the fragment component; the streamer's gender
        // and avatar come from the broadcast of the page that shows the dialog.
        val component = fragmentComponent()
        val appComponent = component.appComponent
        // With no broadcast callback or broadcast, the streamer is null, so the view model gets
        // Gender.UNKNOWN and a null avatar URL.
        val streamer = findBroadcastCallback()?.broadcast?.userDetails
        val cooldownUseCase = appComponent.get(ViewerFirstGiftCooldownUseCase::class.java)
        snsImageLoader = appComponent.get(ImageLoader::class.java)
        // The initializer only runs when the owner has no ViewerFirstGiftViewModel yet; a later
        // attach reuses the stored instance along with its first streamer values.
        val viewModelFactory = viewModelFactory {
            initializer { ViewerFirstGiftViewModel(streamer?.gender ?: Gender.UNKNOWN, streamer?.avatarUrl, cooldownUseCase) }
        }
        val fragment = component.fragment
        viewerFirstGiftViewModel = ViewModelProvider(fragment, viewModelFactory).get(ViewerFirstGiftViewModel::class.java)
        liveOnboardingViewModel = ViewModelProvider(fragment.requireActivity(), component.viewModelFactory())
            .get(LiveOnboardingViewModel::class.java)

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.sns_live_onboarding_viewer_first_gift_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close icon goes through the overridden dismiss(), so it tracks the dismissal and
        // clears the flag but posts no fragment result.
        view.findViewById<ImageView>(R.id.sns_live_onboarding_viewer_first_gift_close).setOnClickListener {
            dismiss()
        }

        view.findViewById<Button>(R.id.sns_live_onboarding_viewer_first_gift_got_it).setOnClickListener {
            // The chat input opens the gift menu on this answer.
            parentFragmentManager.setFragmentResult("RESULT_VIEWER_FIRST_GIFT", Bundle())
            dismiss()
        }

        val title: TextView = view.findViewById(R.id.sns_live_onboarding_viewer_first_gift_title)
        val avatar: ImageView = view.findViewById(R.id.sns_live_onboarding_viewer_first_gift_avatar)

        observe(viewerFirstGiftViewModel.genderSubject) { gender ->
            val whosePronoun = when (gender) {
                Gender.FEMALE -> getString(R.string.sns_her)
                Gender.MALE -> getString(R.string.sns_his)
                else -> getString(R.string.sns_their)
            }
            title.text = getString(R.string.sns_live_onboarding_interstitial_educating_title, whosePronoun)
        }

        // Starts a builder from the DEFAULT options and adds a round crop with a round
        // empty-avatar placeholder.
        val avatarOptions = ImageLoader.ImageOptions(ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            circleCrop = true
            placeholderResId = R.drawable.sns_empty_avatar_round
        })

        // A None URL is passed to the loader as null.
        observe(viewerFirstGiftViewModel.avatarUrlSubject) { url ->
            snsImageLoader.load(url.orNull(), avatar, avatarOptions)
        }

        // This runs on every view creation, so a recreated view sets the flag again.
        viewerFirstGiftViewModel.cooldownUseCase.interstitialShowing = true

        // trackIt = false means this completion is recorded without a tracking event; the
        // dismissal is tracked separately below.
        liveOnboardingViewModel.onStepCompleted(OnboardingType.VIEWER_INTERSTITIAL, trackIt = false)
    }

    /**
     * Every dismissal made in code lands here, including both buttons.
     */
    override fun dismiss() {
        liveOnboardingViewModel.trackViewerStep("interstitial_dismissed")
        viewerFirstGiftViewModel.cooldownUseCase.interstitialShowing = false
        super.dismiss()
    }

    /**
     * Cancelling by back press or an outside touch reaches here instead of the overridden
     * dismiss(), so the tracking and the flag reset are repeated.
     */
    override fun onCancel(dialog: DialogInterface) {
        liveOnboardingViewModel.trackViewerStep("interstitial_dismissed")
        viewerFirstGiftViewModel.cooldownUseCase.interstitialShowing = false
        super.onCancel(dialog)
    }

    companion object
}
