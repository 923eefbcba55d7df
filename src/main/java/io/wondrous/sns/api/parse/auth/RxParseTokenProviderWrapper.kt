package io.wondrous.sns.api.parse.auth

import c4.Task
import gu.ChallengeToggleMapper
import io.reactivex.Single
import jz.TokenCallable

class RxParseTokenProviderWrapper constructor(
    private val boltsProvider: BoltsParseTokenProvider
) : ChallengeToggleMapper {
    override fun token(): Single<String> {
        // The task is fetched when token() is called, not on subscribe, so every subscriber to the
        // returned Single wraps this same task.
        val task: Task<String> = boltsProvider.tokenTask
        // Wraps the bolts task into a Single
        return Single.i(TokenCallable(task))
    }
}
