/*
 * Declares a source that emits tag lists as an RxJava Observable.
 */
package sns.tags.data

import io.reactivex.Observable
import sns.tags.data.model.Tag

interface SnsTagsDataSource {

    fun getTags(): Observable<List<Tag>>

}
