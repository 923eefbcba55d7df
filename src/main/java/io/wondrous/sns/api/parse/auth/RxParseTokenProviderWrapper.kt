/*
 * Adapts a BoltsParseTokenProvider to RxParseTokenProvider by reading its token task on each
 * token() call and handing it to TaskSingleAdapter through Single.create.
 */
package io.wondrous.sns.api.parse.auth

import bolts.Task
import io.reactivex.Single
import io.wondrous.sns.api.parse.util.TaskSingleAdapter

class RxParseTokenProviderWrapper constructor(
    private val boltsProvider: BoltsParseTokenProvider
) : RxParseTokenProvider {
    override fun token(): Single<String> {
        val task: Task<String> = boltsProvider.tokenTask
        // Wraps the bolts task into a Single
        return Single.create(TaskSingleAdapter(task))
    }
}
