package sns.tags.selection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.di.SnsInjector
import sns.tags.di.TagsComponent
import sns.tags.data.TagsSource
import sns.tags.data.model.Tag

/**
 * Fills a [TagsSelectionFragment] from its arguments and the tags component in the live library's
 * service locator: the image loader, the tags repository behind its view model, and the most tags
 * that may be picked.
 */
internal class TagsSelectionInjector(private val fragment: TagsSelectionFragment) : SnsInjector<TagsSelectionFragment> {

    override fun inject(target: TagsSelectionFragment) {
        val component = AndroidServiceLocator.requireFrom(fragment.requireContext()).requireService(TagsComponent::class.java).getComponent()
        val args = fragment.requireArguments()
        @Suppress("DEPRECATION")
        val source = args.getSerializable(TagsSelectionFragment.ARG_SOURCE) as TagsSource
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val preselected = (args.getParcelableArray(TagsSelectionFragment.ARG_PRESELECTED_TAGS) ?: emptyArray()).map { it as Tag }
        target.imageLoader = component.imageLoader()
        target.maxSelectableTags = args.getInt(TagsSelectionFragment.ARG_MAX_SELECTABLE_TAGS)
        val repository = component.tagsRepository()
        target.viewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                TagsSelectionViewModel(source, preselected, repository) as T
        })[TagsSelectionViewModel::class.java]
    }
}
