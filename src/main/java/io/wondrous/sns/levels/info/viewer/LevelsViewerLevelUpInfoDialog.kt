/*
 * Shows a title-less dialog that lists viewer level groups, one badge row per group, each with a
 * badge image and a level id. Dependencies come from the injector component in onAttach rather
 * than through field injection. The view model comes from a provider-backed factory and is kept by
 * ViewModelProvider under this fragment. Once the view exists, each groups list that arrives
 * replaces the rows.
 */
package io.wondrous.sns.levels.info.viewer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.fragment.SnsDialogFragment
import io.wondrous.sns.util.extensions.inflate
import javax.inject.Inject
import javax.inject.Provider
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.di.Injector

class LevelsViewerLevelUpInfoDialog : SnsDialogFragment() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    @ViewModel
    lateinit var viewModel: LevelsViewerLevelUpInfoViewModel

    override fun onAttach(context: Context) {
        val component = Injector.get(context)
        imageLoader = component.get(ImageLoader::class.java)
        // The provider runs only when no view model of this class is already stored for this
        // fragment; otherwise the stored instance is returned.
        viewModel = ViewModelProvider(this, Provider { LevelsViewerLevelUpInfoViewModel(component.get(LevelRepository::class.java)) }
            .toViewModelFactory()).get(LevelsViewerLevelUpInfoViewModel::class.java)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_viewer_levels_info_dialog_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val badgeListLayout = view.findViewById<ViewGroup>(R.id.sns_viewer_levels_info_groups_list_layout)
        observe(viewModel.groups) { groups ->
            badgeListLayout.removeAllViews()
            for (group in groups) {
                val badgeItem = badgeListLayout
                    .inflate(R.layout.sns_viewer_levels_info_badge_item, attachToRoot = false)
                val badgeImage = badgeItem.findViewById<ImageView>(R.id.sns_viewer_level_group_badge)
                val rank = badgeItem.findViewById<TextView>(R.id.sns_viewer_level_group_rank)
                imageLoader.loadImage(badgeImage, group.levelBadgeUrl)
                rank.text = group.levelId
                badgeListLayout.addView(badgeItem)
            }
        }

        // OK closes the dialog.
        view.findViewById<View>(R.id.sns_btn_ok).setOnClickListener { dismiss() }
    }

    companion object
}
