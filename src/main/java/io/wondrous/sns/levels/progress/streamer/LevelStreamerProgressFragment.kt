/*
 * Shows a streamer's level progress: a title, a badge image and one tab per level group, with
 * points shown in the SP format. onAttach fills the base class's theme, image loader, tracker,
 * view model, navigator and points formatter before super.onAttach runs. The view model is built
 * from the "arg_user_id" argument and a LevelStreamerProgressSource. onViewCreated binds the
 * current level name and badge URL to views that live only as long as the fragment's view.
 * createGroupView builds each group tab, and showLevelInfo opens the streamer info sheet.
 */
package io.wondrous.sns.levels.progress.streamer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.tracking.SnsTracker
import javax.inject.Provider
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.levels.info.LevelStreamerInfoNavigator
import io.wondrous.sns.levels.info.StreamerLevelInfoBottomSheetDialogFragment
import io.wondrous.sns.levels.progress.UserLevelGroup
import io.wondrous.sns.levels.progress.common.AbsLevelProgressFragment
import io.wondrous.sns.levels.progress.common.LevelProgressPointsFormatter
import io.wondrous.sns.levels.progress.common.LevelProgressViewModel
import io.wondrous.sns.levels.view.LevelBadgeView
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.nav.NavigationController

internal class LevelStreamerProgressFragment : AbsLevelProgressFragment() {

    /**
     * Built once on first use and reused for every badge load, so the placeholder drawable shows
     * while each new badge URL is fetched.
     */
    private val badgeImageOptions by lazy {
        val builder = ImageLoader.ImageOptions.Builder()
        builder.placeholderResId = R.drawable.sns_levels_badge_placeholder_inset
        ImageLoader.ImageOptions(builder)
    }

    override fun onAttach(context: Context) {
        val appComponent = Injector.get(context)
        val levelRepository = appComponent.get(LevelRepository::class.java)
        // Every base-class field below is assigned before super.onAttach at the end, so all of
        // them are set by the time the base class's own onAttach code runs.
        theme = SnsFeatureTheme(R.attr.snsLevelProgressStreamerTheme, R.style.Sns_LevelProgress_Streamer)
        imageLoader = appComponent.get(ImageLoader::class.java)
        tracker = appComponent.get(SnsTracker::class.java)
        // requireArguments throws if the fragment has no arguments, and the !! throws if
        // "arg_user_id" is absent. The Provider runs only when this fragment's ViewModelStore
        // holds no LevelProgressViewModel yet, so a recreated fragment reuses the existing model
        // and its original user id.
        val factory = Provider { LevelProgressViewModel(requireArguments().getString("arg_user_id")!!, LevelStreamerProgressSource(levelRepository)) }
            .toViewModelFactory()
        val fragment = this
        // Scoped to this fragment, so the model and its streams outlive configuration changes of
        // the fragment.
        viewModel = ViewModelProvider(fragment, factory).get(LevelProgressViewModel::class.java)
        navigator = LevelStreamerInfoNavigator(
            appComponent.get(NavigationController.LiveFeedControllerFactory::class.java).create(fragment)
        )
        // Uses the SP format string; the viewer screen builds the same formatter with an XP format
        // string instead.
        pointsFormatter = fragment.requireContext().let {
            LevelProgressPointsFormatter(it, R.string.sns_levels_sp_format)
        }

        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sns_fragment_level_streamer_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTextView = view.findViewById<TextView>(R.id.sns_level_title)
        val badgeImageView: ImageView = view.findViewById(R.id.sns_level_badge)

        // Tied to viewLifecycleOwner, so the observer detaches when the view is destroyed and
        // never touches a stale TextView.
        LiveDataUtils.observeNonNull(viewModel.currentLevelName, viewLifecycleOwner) { title: String ->
            titleTextView.text = title
        }

        // Each newly emitted URL starts a fresh load into the same ImageView with the shared
        // placeholder options.
        LiveDataUtils.observeNonNull(viewModel.currentLevelImageUrl, viewLifecycleOwner) { badgeUrl: String ->
            imageLoader.load(
                badgeUrl,
                badgeImageView,
                badgeImageOptions
            )
        }
    }

    override fun createGroupView(tabLayout: TabLayout, userLevelGroup: UserLevelGroup): View {
        // The tab view is inflated but not attached; the TabLayout caller places it.
        return tabLayout.inflate(R.layout.sns_level_streamer_group, false).also { view ->
            view.findViewById<LevelBadgeView>(R.id.sns_level_group_badge).apply {
                // The group name serves as the accessibility label, because the badge has no
                // visible text.
                contentDescription = userLevelGroup.levelGroup.name
                loadImage(imageLoader, userLevelGroup.imageUrlOverride)
            }
        }
    }

    /**
     * The bottom sheet opens here only when the parent fragment is a Fragment. Then the block returns
     * Unit, so the base version is skipped. With any other parent, or none, the base version runs.
     */
    override fun showLevelInfo() {
        parentFragment?.let {
            with(childFragmentManager) {
                // The tag lookup stops repeated taps from stacking a second info sheet on top of
                // one that is already showing.
                if (findFragmentByTag(StreamerLevelInfoBottomSheetDialogFragment.TAG) == null) {
                    StreamerLevelInfoBottomSheetDialogFragment()
                        .show(childFragmentManager, StreamerLevelInfoBottomSheetDialogFragment.TAG)
                }
            }
        } ?: super.showLevelInfo()
    }
}
