package sns.tags.selection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector
import sns.tags.data.SnsTagsRepository
import sns.tags.data.TagsSource
import sns.tags.data.model.Tag

/**
 * Fills a [TagsSelectionFragment] from its arguments and the live library's services: the image
 * loader, the tags repository behind its view model, and the most tags that may be picked.
 */
internal class TagsSelectionInjector(private val fragment: TagsSelectionFragment) : SnsInjector<TagsSelectionFragment> {

    override fun inject(target: TagsSelectionFragment) {
        val component = Injector.get(fragment.requireContext())
        val args = fragment.requireArguments()
        @Suppress("DEPRECATION")
        val source = args.getSerializable(TagsSelectionFragment.ARG_SOURCE) as TagsSource
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val preselected = (args.getParcelableArray(TagsSelectionFragment.ARG_PRESELECTED_TAGS) ?: emptyArray()).map { it as Tag }
        target.imageLoader = component.get(ImageLoader::class.java)
        target.maxSelectableTags = args.getInt(TagsSelectionFragment.ARG_MAX_SELECTABLE_TAGS)
        val repository = component.get(SnsTagsRepository::class.java)
        target.viewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                TagsSelectionViewModel(source, preselected, repository) as T
        })[TagsSelectionViewModel::class.java]
    }
}
