/*
 * Declares a repository that emits tag lists for a given TagsSource.
 */
package sns.tags.data

import io.reactivex.Observable
import sns.tags.data.model.Tag

interface SnsTagsRepository {

    fun getTags(source: TagsSource): Observable<List<Tag>>
}
