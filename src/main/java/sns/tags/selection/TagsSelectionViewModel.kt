/*
 * Loads the tags for one source and splits them, and the preselected tags, into text tags with no
 * image URL and image tags with one; the fragment's done action feeds userSelectedTags.
 */
package sns.tags.selection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import io.reactivex.subjects.PublishSubject

import io.reactivex.Observable

import sns.tags.data.SnsTagsRepository
import sns.tags.data.TagsSource
import sns.tags.data.model.Tag

class TagsSelectionViewModel(
    source: TagsSource,
    preselectedTags: List<Tag>,
    repo: SnsTagsRepository
) : ViewModel() {

    /**
     * Errors become an empty list, and replay(1).refCount shares one repository subscription among
     * all derived streams while replaying the latest list to late subscribers.
     */
    val tagsObservable: Observable<List<Tag>> =
        repo.getTags(source)
            .onErrorReturnItem(emptyList())
            .replay(1)
            .refCount()

    val textTags = tagsObservable.map { tags -> tags.filter { tag -> tag.imageUrl.isNullOrBlank() } }
    val imageTags = tagsObservable.map { tags -> tags.filterNot { tag -> tag.imageUrl.isNullOrBlank() } }
    val hasImageTags = imageTags.map { it.isNotEmpty() }

    val userSelectedTags: PublishSubject<List<Tag>> = PublishSubject.create()


    /**
     * Left without a value when empty, so observers receive nothing.
     */
    val preselectedTextTags = MutableLiveData<List<Tag>>().also {
        val textTags = preselectedTags.filter { it.imageUrl.isNullOrBlank() }
        if (textTags.isNotEmpty()) {
            it.value = textTags
        }
    }

    val preselectedImageTags = MutableLiveData<List<Tag>>().also {
        val imageTags = preselectedTags.filterNot { it.imageUrl.isNullOrBlank() }
        if (imageTags.isNotEmpty()) {
            it.value = imageTags
        }
    }

}
