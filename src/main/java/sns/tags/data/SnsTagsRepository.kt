package sns.tags.data

import io.reactivex.t
import sns.tags.data.model.Tag

interface SnsTagsRepository {

    fun loadTags(source: TagsSource): t<List<Tag>>
}
