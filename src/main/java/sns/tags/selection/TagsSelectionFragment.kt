/*
 * Shows a bottom sheet where the user picks tags from two lists, text chips and image tags, which
 * the view model fills and which share one selection limit. Both adapters report changes through
 * one callback that sums their selections for the counter and blocks further picks at the limit.
 * The done item pushes the combined selection into the view model, which pairs it with the latest
 * loaded tags, posts the result under RESULT_TAGS and closes the sheet.
 */
package sns.tags.selection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.ui.SpaceItemDecoration
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel

import io.reactivex.functions.BiFunction
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.theme.SnsThemedBottomSheetDialogFragment

import de.renmezo.calrivex.R

import javax.inject.Inject

import sns.tags.data.TagsSource
import sns.tags.data.model.Tag

class TagsSelectionFragment : SnsThemedBottomSheetDialogFragment(), SnsInjectable<TagsSelectionFragment> {

    companion object {
        internal const val ARG_SOURCE = "TagsSelectionFragment.ARG_SOURCE"
        internal const val ARG_MAX_SELECTABLE_TAGS = "TagsSelectionFragment.ARG_MAX_SELECTABLE_TAGS"
        internal const val ARG_PRESELECTED_TAGS = "TagsSelectionFragment.ARG_PRESELECTED_TAGS"

        const val RESULT_TAGS = "TagsSelectionFragment.RESULT_TAGS"
        const val KEY_FOR_TAGS = "TagsSelectionFragment.KEY_FOR_TAGS"

        @JvmStatic
        fun newInstance(source: TagsSource, maxSelectableTags: Int, preselectedTags: List<Tag>): TagsSelectionFragment {
            // Throws IllegalArgumentException for a limit of zero or less.
            require(maxSelectableTags > 0)
            return TagsSelectionFragment().apply {
                arguments = bundleOf(
                    ARG_SOURCE to source,
                    ARG_MAX_SELECTABLE_TAGS to maxSelectableTags,
                    ARG_PRESELECTED_TAGS to preselectedTags.toTypedArray()
                )
            }
        }
    }

    @ViewModel
    lateinit var viewModel: TagsSelectionViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Set by injection rather than read here from ARG_MAX_SELECTABLE_TAGS, and stays 0 until
     * inject runs in onAttach.
     */
    @Inject
    @JvmField
    var maxSelectableTags = 0
    private lateinit var textAdapter: TagsAdapter
    private lateinit var imageAdapter: TagsAdapter
    private lateinit var counterText: TextView

    /**
     * Both adapters share this callback, so the count and the limit cover text and image tags
     * together.
     */
    private val callback = object : TagsSelectionCallback {
        override fun onSelectionChanged() {
            val selectedTagsQuantity = textAdapter.selection.size + imageAdapter.selection.size
            counterText.text = getString(R.string.sns_selected_tag_count, selectedTagsQuantity, maxSelectableTags)
        }

        override val isSelectionEnabled: Boolean get() {
            // Selection stays open while the total is below the limit: with a limit of 5, three
            // text tags and one image tag leave it open, and a fifth pick closes it.
            return (textAdapter.selection.size + imageAdapter.selection.size) < maxSelectableTags
        }

    }

    val injector: SnsInjector<TagsSelectionFragment> by Delegates.unsafeLazy { TagsSelectionInjector(this) }

    override fun onAttach(context: Context) {
        // Injection comes first so that viewModel, imageLoader and maxSelectableTags are set
        // before anything uses them.
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sns_tags_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tagsRecyclerView = view.findViewById<RecyclerView>(R.id.sns_tags_rv)
        (tagsRecyclerView.layoutManager as FlexboxLayoutManager).flexDirection = FlexDirection.ROW
        textAdapter = TagsAdapter(imageLoader, callback)
        tagsRecyclerView.adapter = textAdapter


        val behavior = (dialog as BottomSheetDialog).behavior
        // When the first items arrive and the list turns out to be scrollable, react on the next full expansion of the sheet
        tagsRecyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // The check starts only on an insert at the start of the list, as when the first
                // list arrives in an empty adapter, and it watches the text list only.
                if (positionStart == 0) {
                    // Scrollability is checked again at expansion, since the list may fit once the
                    // sheet is fully open; if it still scrolls, dragging is turned off so the
                    // sheet no longer follows drags.
                    val scrollToExpand = {
                        if (tagsRecyclerView.canScrollVertically(1) || tagsRecyclerView.canScrollVertically(-1)) {
                            behavior.isDraggable = false
                        }
                    }
                    tagsRecyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oL: Int, oT: Int, oR: Int, oB: Int) {
                            // The listener removes itself so the check runs only on the first
                            // layout after the insert, when the items have been measured, which
                            // canScrollVertically needs.
                            v.removeOnLayoutChangeListener(this)
                            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                                behavior.addBottomSheetCallback(NextExpandedCallback(behavior, scrollToExpand))
                            }
                        }
                    })
                }
            }
        })

        val padding = tagsRecyclerView.resources.getDimensionPixelSize(R.dimen.sns_tag_chip_grid_spacing)
        tagsRecyclerView.addItemDecoration(SpaceItemDecoration(0, padding, 0, padding, 0))

        LiveDataUtils.observe(viewModel.textTags, viewLifecycleOwner) { tags -> textAdapter.submitList(tags) }
        // Fires only when preselected text tags exist; it marks them in the adapter and refreshes
        // the counter.
        viewModel.preselectedTextTags.observe(viewLifecycleOwner) { tags ->
            textAdapter.setSelectedTags(tags)
            callback.onSelectionChanged()
        }

        val imageTagsRecyclerView = view.findViewById<RecyclerView>(R.id.sns_tags_rv_image)
        imageAdapter = TagsAdapter(imageLoader, callback)
        imageTagsRecyclerView.adapter = imageAdapter
        val paddingImage = resources.getDimensionPixelSize(R.dimen.sns_tag_image_grid_spacing)
        imageTagsRecyclerView.addItemDecoration(SpaceItemDecoration(0, paddingImage, 0, 0, 0))
        LiveDataUtils.observe(viewModel.imageTags, viewLifecycleOwner) { tags -> imageAdapter.submitList(tags) }
        viewModel.preselectedImageTags.observe(viewLifecycleOwner) { tags ->
            imageAdapter.setSelectedTags(tags)
            callback.onSelectionChanged()
        }
        // The subtitle, the title and the image list are shown only when the loaded tags include
        // at least one image tag.
        LiveDataUtils.observe(viewModel.hasImageTags, viewLifecycleOwner) { hasImageTags ->
            SurfaceViewHelper.setVisible(
                hasImageTags,
                view.findViewById(R.id.sns_tags_subtitle),
                view.findViewById(R.id.sns_tags_main_title),
                imageTagsRecyclerView
            )
        }

        // counterText must be set before the preselection observers run; LiveData delivers only
        // once the view lifecycle has started, which happens after this method returns.
        counterText = view.findViewById(R.id.textinput_counter)
        counterText.text = getString(R.string.sns_selected_tag_count, 0, maxSelectableTags)
        val toolbar = view.findViewById<Toolbar>(R.id.sns_toolbar)
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_done) {
                // Merges both selections, text tags first, and hands them to the view model, which
                // produces the result below.
                viewModel.userSelectedTags.onNext(
                    (textAdapter.selection + imageAdapter.selection).toList()
                )
                true
            } else false
        }

        // withLatestFrom keeps only selected tags that are still in the loaded list, in list order
        // and without duplicates: loaded [A, B, C] with selected [C, A, D] gives [A, C]. A tap
        // before any list has loaded yields nothing.
        LiveDataUtils.observe(
            viewModel.userSelectedTags.withLatestFrom(
                viewModel.tagsObservable,
                BiFunction<List<Tag>, List<Tag>, List<Tag>> { selected, all -> all.intersect(selected).toList() }
            ),
            viewLifecycleOwner
        ) { tags ->
            setFragmentResult(RESULT_TAGS, bundleOf(KEY_FOR_TAGS to ArrayList(tags)))
            dismiss()
        }
    }
}
