/*
 * Shows a viewer's level progress, with points in the XP format. Dependencies, the view model and
 * the navigator are wired the same way as on the streamer screen, using LevelViewerProgressSource.
 * The title follows the current level group's name. Group tabs are drawn at 0.67 scale and animate
 * to full size while selected, driven by a tab listener that is added in onViewCreated and cleared
 * in onDestroyView.
 */
package io.wondrous.sns.levels.progress.viewer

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
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.di.Injector
import io.wondrous.sns.tracking.SnsTracker
import javax.inject.Provider
import io.wondrous.sns.levels.info.LevelViewerInfoNavigator
import io.wondrous.sns.levels.progress.UserLevelGroup
import io.wondrous.sns.levels.progress.common.AbsLevelProgressFragment
import io.wondrous.sns.levels.progress.common.LevelProgressPointsFormatter
import io.wondrous.sns.levels.progress.common.LevelProgressViewModel
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.nav.NavigationController

internal class LevelViewerProgressFragment : AbsLevelProgressFragment() {

    companion object {}

    override fun onAttach(context: Context) {
        val appComponent = Injector.get(context)
        val levelRepository = appComponent.get(LevelRepository::class.java)
        theme = SnsFeatureTheme(R.attr.snsLevelProgressViewerTheme, R.style.Sns_LevelProgress_Viewer)
        imageLoader = appComponent.get(ImageLoader::class.java)
        tracker = appComponent.get(SnsTracker::class.java)
        // Throws if the arguments or "arg_user_id" are missing. The activity and the dialog both
        // set this key before adding the fragment.
        val factory = Provider { LevelProgressViewModel(requireArguments().getString("arg_user_id")!!, LevelViewerProgressSource(levelRepository)) }
            .toViewModelFactory()
        val fragment = this
        viewModel = ViewModelProvider(fragment, factory).get(LevelProgressViewModel::class.java)
        navigator = LevelViewerInfoNavigator(
            appComponent.get(NavigationController.LiveFeedControllerFactory::class.java).create(fragment)
        )
        pointsFormatter = fragment.requireContext().let {
            // Uses the XP format string, where the streamer screen uses SP.
            LevelProgressPointsFormatter(it, R.string.sns_levels_xp_format)
        }

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_level_viewer_progress, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in onViewCreated, so the next onViewCreated does not leave
        // two listeners animating the same tabs.
        groupTabView.clearOnTabSelectedListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTextView = view.findViewById<TextView>(R.id.sns_level_title)

        // The title shows the group name, not a level name as on the streamer screen.
        LiveDataUtils.observeNonNull(viewModel.currentLevelGroup, viewLifecycleOwner) { group: UserLevelGroup ->
            titleTextView.text = group.levelGroup.name
        }

        groupTabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // The tab shrinks to 0.67, matching the starting scale set in createGroupView, so
                // every unselected tab has the same size.
                tab.customView?.animate()?.apply {
                    scaleX(0.67f)
                    scaleY(0.67f)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The selected tab animates back to full scale, from 0.67 to 1.
                tab.customView?.animate()?.apply {
                    scaleX(1f)
                    scaleY(1f)
                }
            }
        })
    }

    override fun createGroupView(tabLayout: TabLayout, userLevelGroup: UserLevelGroup): View {
        return tabLayout.inflate(R.layout.sns_level_viewer_group, false).also { view ->
            view.apply {
                // Tabs start at the unselected size; a tab is enlarged only when onTabSelected
                // animates it.
                scaleX = 0.67f
                scaleY = 0.67f
            }

            view.findViewById<ImageView>(R.id.sns_level_group_badge).run {
                contentDescription = userLevelGroup.levelGroup.name
                imageLoader.loadImage(this, userLevelGroup.imageUrlOverride)
            }

            view.findViewById<TextView>(R.id.sns_viewer_level_rank).run {
                // When the user has no rank in this group, the rank TextView is hidden, so its
                // layout space collapses rather than showing empty text.
                userLevelGroup.userLevelInGroup?.let {
                    text = it
                } ?: run {
                    visibility = View.GONE
                }
            }
        }
    }
}
