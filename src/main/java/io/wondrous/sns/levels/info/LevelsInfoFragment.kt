/*
 * Builds a themed list of level-info rows, with streamer or viewer content chosen by the style
 * attribute given to newInstance. onAttach creates the view model and resolves a themed context
 * from that attribute. onGetLayoutInflater clones the inflater into that context, so the layout
 * and the rows take the style. onViewCreated fills the heading from the catalog name. Then, on the
 * first non-null viewer-enabled value, it reads parallel icon and label arrays from the style and
 * appends one text row per pair.
 */
package io.wondrous.sns.levels.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.viewId
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.extensions.Resources.getResourceIds
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import dagger.internal.Preconditions
import javax.inject.Provider

class LevelsInfoFragment : SnsFragment() {

    companion object {
        private const val KEY_STYLE_ATTR = "levelsInfoStyleAttr"
        private const val KEY_SHOW_TO_STREAMER = "levelsInfoShowToStreamer"

        @JvmStatic
        fun newInstance(@AttrRes levelsInfoStyleAttr: Int): LevelsInfoFragment {
            // Only the two level-info style attrs are accepted. Any other value, including 0,
            // throws IllegalStateException.
            check(levelsInfoStyleAttr in arrayOf(R.attr.snsStreamerLevelsInfoStyle, R.attr.snsViewerLevelsInfoStyle)) {
                "Expecting levelsInfoStyleAttr to be one of snsStreamerLevelsInfoStyle or snsViewerLevelsInfoStyle"
            }
            return LevelsInfoFragment().apply {
                val args = Bundle().apply {
                    putInt(KEY_STYLE_ATTR, levelsInfoStyleAttr)
                    // The streamer flag is derived from the attr, so the two arguments cannot
                    // disagree.
                    putBoolean(KEY_SHOW_TO_STREAMER, levelsInfoStyleAttr == R.attr.snsStreamerLevelsInfoStyle)
                }
                arguments = Bundle(args)
            }
        }
    }

    @ViewModel
    lateinit var viewModel: LevelsInfoViewModel

    private val levelsInfoRootLayout by viewId<ViewGroup>(R.id.levels_info_root_layout)
    private val levelsInfoBackgroundImage by viewId<View>(R.id.levels_info_background_image)
    private val layoutChangeListener = LayoutChangeListener(this)
    private var styledContext: Context? = null

    /**
     * The view model is built and assigned before super.onAttach runs, using dependencies from the
     * fragment component.
     */
    override fun onAttach(context: Context) {
        val fragmentComponent = buildFragmentComponent()
        val component = fragmentComponent
        // The argument is read only when the factory actually creates a model.
        val showToStreamerProvider = Provider { requireArguments().getBoolean(KEY_SHOW_TO_STREAMER) }
        val appComponent = fragmentComponent.appComponent
        val viewModelProvider = Provider {
            LevelsInfoViewModel(
            showToStreamerProvider.get(),
            appComponent.get(ConfigRepository::class.java),
            appComponent.get(LevelRepository::class.java)
        ) }
        val factory = viewModelProvider.toViewModelFactory()
        val fragment = component.fragment
        // ViewModelProvider returns the model already stored for this owner and calls the factory
        // only when none exists.
        val model = ViewModelProvider(fragment, factory).get(LevelsInfoViewModel::class.java)
        Preconditions.checkNotNullFromProvides(model)
        viewModel = model
        super.onAttach(context)
        // The attr is resolved in the host theme to a style resource, and that style is layered
        // onto the context. The resulting styledContext later supplies both the inflater theme and
        // the row attributes.
        val styleAttr = arguments?.getInt(KEY_STYLE_ATTR, 0) ?: 0
        check(styleAttr != 0) { "SNS Levels Info Style attribute could not be resolved." }
        styledContext = AttrResolver.themedContext(
            AttrResolver.attribute(styleAttr, requireContext()).resourceId,
            requireContext()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sns_fragment_levels_info, container, false)
    }

    override fun onDestroyView() {
        // This removes the listener added in onViewCreated, so each new view starts with one
        // registration.
        levelsInfoRootLayout.removeOnLayoutChangeListener(layoutChangeListener)
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared between attachments; onAttach rebuilds it.
        styledContext = null
        super.onDetach()
    }

    /**
     * Every view this inflater creates, including the rows added later, takes the theme of
     * styledContext.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(styledContext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showToStreamer = requireArguments().getBoolean(KEY_SHOW_TO_STREAMER)
        levelsInfoRootLayout.addOnLayoutChangeListener(layoutChangeListener)
        val headingView = view.findViewById<TextView>(R.id.levels_info_heading)
        val titleRes = if (showToStreamer) {
            R.string.sns_streamer_levels_info_heading
        } else {
            R.string.sns_viewer_levels_info_heading
        }
        // The heading string embeds the catalog name and is rewritten on each value this
        // observation delivers.
        viewModel.levelCatalog.observeViewLifecycle { catalogName ->
            headingView.text = getString(titleRes, catalogName)
        }
        viewModel.showToStreamerData.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(show: Boolean) {
                // Only the first available value is used, after that we stop observing
                val showViewerOverlap = viewModel.showToStreamerData.value ?: return
                viewModel.showToStreamerData.removeObserver(this)
                // The observer is already removed at this point, so a cleared context means the
                // rows are never built for this view.
                val context = styledContext ?: return
                context.obtainStyledAttributes(R.styleable.SnsLevelsInfoStyle).let { typedArray ->
                    if (parentFragment !is DialogFragment) {
                        // The activity title is set only when the parent fragment is not a DialogFragment.
                        activity?.setTitle(typedArray.getResourceId(R.styleable.SnsLevelsInfoStyle_snsLevelsInfoTitle, 0))
                    }
                    // A missing icons or labels reference throws IllegalStateException rather than
                    // producing an empty list.
                    val iconsResId = typedArray.getResourceId(R.styleable.SnsLevelsInfoStyle_snsLevelsInfoIcons, 0)
                        .also { check(it != 0) }
                    val labelsResId = typedArray.getResourceId(R.styleable.SnsLevelsInfoStyle_snsLevelsInfoLabels, 0)
                        .also { check(it != 0) }
                    typedArray.recycle()

                    val icons = context.resources.getResourceIds(iconsResId)
                    val labels = context.resources.getResourceIds(labelsResId)
                    // Without this check, zip would silently drop the unmatched tail of the longer
                    // array.
                    check(icons.size == labels.size) {
                        "Icons and Labels should be parallel arrays of equal size!"
                    }
                    icons.zip(labels)
                        .map { RowItemContent(it.first, it.second) }
                        .filter {
                            // Only the viewing rank-up row depends on the config. For example,
                            // take icons [a, b, c] and labels [x, y, rank-up] with viewer levels
                            // off: only rows (a, x) and (b, y) are added.
                            return@filter if (it.text == R.string.sns_viewer_levels_info_row_viewing_rank_up) {
                                showViewerOverlap
                            } else {
                                true
                            }
                        }
                        .forEach { (icon, text) ->
                            layoutInflater.inflate(R.layout.sns_levels_info_text, levelsInfoRootLayout, false)
                                .let { it as TextView }
                                .apply {
                                    setText(text)
                                    setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                                }
                                .let { levelsInfoRootLayout.addView(it) }
                        }
                }
            }
        })
    }

    /**
     * Destructured in forEach as (icon, text). The icon becomes the row's start drawable.
     */
    private data class RowItemContent(@DrawableRes val icon: Int, @StringRes val text: Int)

}
