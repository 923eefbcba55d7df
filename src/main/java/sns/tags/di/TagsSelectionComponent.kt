package sns.tags.di

import io.wondrous.sns.ImageLoader
import sns.tags.data.SnsTagsRepository

interface TagsSelectionComponent {
    /** Where the selection's tags come from. */
    fun tagsRepository(): SnsTagsRepository

    /** Loads the pictures of image tags. */
    fun imageLoader(): ImageLoader
}
