/*
 * Shows a user's contests in a flipper, set up from fragment arguments. newInstance packs the user
 * id, banner flag and display mode into the arguments, and onAttach reads them to build the view
 * model and pick a theme. onViewCreated then binds the view model's streams to the flipper and the
 * leaderboard holder, with every subscription tied to the view lifecycle. A click on the flipper
 * sends the contest it shows into the view model, and that contest comes back as leaderboard
 * arguments.
 */
package io.wondrous.sns.broadcast.contest

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.meetme.util.androidx.lifecycle.observe
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.reactivex.Observable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.time.SnsClock
import io.wondrous.sns.broadcast.contest.view.ContestFlipperView
import io.wondrous.sns.broadcast.contest.view.ContestPreviewView
import io.wondrous.sns.broadcast.contest.view.DisplayMode
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.main.LeaderboardBottomSheetHolder
import io.wondrous.sns.leaderboard.main.LeaderboardMainFragmentArgs
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsThemedFragment
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class BroadcastContestPreviewFragment : SnsThemedFragment() {

    companion object {
        private const val ARGUMENT_USER_ID = "args:userId"
        private const val ARGUMENT_IS_BANNER_CLICKED_BY_VIEWER = "args:isBannerClickedByViewer"
        private const val ARGUMENT_DISPLAY_MODE = "args:displayMode"

        /**
         * The display mode defaults to NORMAL, and JvmOverloads also gives Java callers a
         * two-argument overload.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            userId: String,
            isBannerClickedByViewer: Boolean,
            displayMode: DisplayMode = DisplayMode.NORMAL
        ): BroadcastContestPreviewFragment = BroadcastContestPreviewFragment().apply {
            arguments = Bundle().apply {
                putString(ARGUMENT_USER_ID, userId)
                putBoolean(ARGUMENT_IS_BANNER_CLICKED_BY_VIEWER, isBannerClickedByViewer)
                putSerializable(ARGUMENT_DISPLAY_MODE, displayMode)
            }
        }

        /**
         * Subscribes with viewLifecycleOwner, so this may only be called once the view exists, as
         * in onViewCreated.
         */
        private fun <T> BroadcastContestPreviewFragment.observe(observable: Observable<T>, block: (T) -> Unit) {
            observable.observe(viewLifecycleOwner, block)
        }
    }

    /**
     * Set in onAttach and handed to the flipper in onViewCreated.
     */
    internal lateinit var imageLoader: ImageLoader

    internal lateinit var viewModel: BroadcastContestPreviewViewModel

    /**
     * Created in onCreate under a fixed tag; the flipper is looked up in onViewCreated.
     */
    internal lateinit var leaderboard: LeaderboardBottomSheetHolder
    internal lateinit var flipperView: ContestFlipperView

    override fun onAttach(context: Context) {
        // The view model takes the user and the banner flag of the arguments.
        val component = Injector.get(requireContext())
        imageLoader = component.get(ImageLoader::class.java)
        val args = requireArguments()
        // ViewModelProvider calls create only when it holds no model for this fragment, so later
        // attaches reuse the first model and do not read the arguments again; requireNotNull
        // throws if the user id is missing.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = BroadcastContestPreviewViewModel(
                requireNotNull(args.getString(ARGUMENT_USER_ID)),
                args.getBoolean(ARGUMENT_IS_BANNER_CLICKED_BY_VIEWER),
                component.get(ContestsRepository::class.java),
                component.get(ConfigRepository::class.java),
                component.get(SnsClock::class.java)
            ) as T
        }
        viewModel = ViewModelProvider(this, factory).get(BroadcastContestPreviewViewModel::class.java)

        // The cast throws if the display mode argument is absent, so instances should come from
        // newInstance; the theme is assigned before super.onAttach runs.
        theme = when (requireArguments().getSerializable(ARGUMENT_DISPLAY_MODE) as DisplayMode) {
            DisplayMode.NORMAL -> SnsFeatureTheme(R.attr.snsContestTheme, R.style.Sns_Contest)
            DisplayMode.COMPACT -> SnsFeatureTheme(R.attr.snsContestCompactTheme, R.style.Sns_Contest_Compact)
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        leaderboard = LeaderboardBottomSheetHolder(childFragmentManager, "contests-preview-leaderboard")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_broadcast_contests_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With clipping turned off, children may draw past the frame's bounds; other root types
        // are left as they are.
        if (view is FrameLayout) {
            view.clipChildren = false
            view.clipToPadding = false
        }

        flipperView = view.findViewById(R.id.sns_contests_flipper)
        flipperView.imageLoader = imageLoader
        // A click on the flipper selects the contest it currently shows
        flipperView.setOnClickListener {
            (flipperView.currentView as? ContestPreviewView)?.item?.contest?.let { contest -> viewModel.contestSelected.onNext(contest) }
        }

        // On success the whole preview is shown only if the list has items, so an empty list hides
        // it. On failure the view is hidden and the flipper keeps whatever contests it had before.
        observe(viewModel.contests) { result ->
            if (result.isSuccess) {
                val contests = result.getOrThrow()
                view.isVisible = contests.isNotEmpty()
                flipperView.setContests(contests)
            } else {
                view.isVisible = false
            }
        }

        // These three values come from the shared contest config and are copied straight onto the
        // flipper.
        observe(viewModel.showNextDelayMs) { flipperView.showNextDelayMs = it }
        observe(viewModel.showDiamondsProgress) { flipperView.showDiamondsProgress = it }
        observe(viewModel.diamondsToNextPlaceTimeMs) { flipperView.diamondsToNextPlaceTimeMs = it }
        // Each selected contest opens the leaderboard on that contest, and the banner flag decides
        // whether live-now entries navigate to the stream.
        observe(viewModel.leaderboardArgs) { (contest, isBannerClickedByViewer) ->
            leaderboard.setArgs(LeaderboardMainFragmentArgs(
                defaultLeaderboard = LeaderboardType.Contest(contest.id),
                isLiveNowNavigateToStream = isBannerClickedByViewer,
                isBannerClickedByViewer = isBannerClickedByViewer
            ))
        }
    }
}
