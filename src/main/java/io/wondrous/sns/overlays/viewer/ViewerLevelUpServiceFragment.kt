/*
 * Plays a full-window level-up animation each time the activity-scoped view model reports a new
 * viewer level. onAttach resolves the image loader and the view model before super.onAttach.
 * onActivityCreated then builds the animation manager and starts observing. That order matters:
 * the lateinit fields are read in onActivityCreated and would throw if they were not set yet.
 */
package io.wondrous.sns.overlays.viewer

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvetor.di.viewmodel.ViewModel
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.levels.view.LevelChangedView
import io.wondrous.sns.levels.view.onAnimationEnd
import io.wondrous.sns.ui.views.lottie.LottieAnimationManager

internal class ViewerLevelUpServiceFragment : SnsFragment() {

    @ViewModel
    internal lateinit var viewModel: ViewerLevelUpServiceViewModel

    lateinit var animationManager: LottieAnimationManager
    lateinit var imageLoader: ImageLoader

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        animationManager = LottieAnimationManager(requireActivity())

        // An event whose content was already taken yields null and is skipped, so each level
        // change is animated at most once.
        viewModel.viewerLevelEnabled.observe(this, Observer { liveDataEvent ->
            liveDataEvent?.getContentIfNotHandled()?.run {
                // The -1, -1 arguments are MATCH_PARENT width and height, so the new view covers
                // the whole decor view above the activity's content.
                val levelChangedView = LevelChangedView(requireContext(), animationManager, imageLoader)
                (requireActivity().window.decorView as ViewGroup).addView(levelChangedView, -1, -1)
                // The animation subscription is added to the fragment's disposables so it is tied to this fragment
                // rather than leaking past it.
                addDisposables(
                    levelChangedView.levelChangeObservable(this.lastReceivedLevel, this.rewardItems)
                        .doOnSuccess { levelChangedView.onAnimationEnd() }
                        .subscribe()
                )
            }
        })
    }

    override fun onAttach(context: Context) {
        val component = buildFragmentComponent()
        imageLoader = component.appComponent.get(ImageLoader::class.java)
        // Because the view model is keyed to the activity, other fragments of that activity that
        // ask for this class get the same instance and the same stream.
        viewModel = ViewModelProvider(component.activity(), component.viewModelFactory())
            .get(ViewerLevelUpServiceViewModel::class.java)
        super.onAttach(context)
    }

    companion object
}
