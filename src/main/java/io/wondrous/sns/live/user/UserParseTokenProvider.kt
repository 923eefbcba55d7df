/*
 * Saves the current user's profile through the use case, then asks the delegate for the token. A
 * failed user lookup or a failed save fails the token request.
 */
package io.wondrous.sns.live.user

import io.wondrous.sns.api.parse.auth.RxParseTokenProvider

import io.reactivex.Single
import io.wondrous.sns.live.auth.DelegateParseTokenProvider

class UserParseTokenProvider(
        delegate: RxParseTokenProvider,
        private val useCase: RegisterProfileUseCase
) : DelegateParseTokenProvider(delegate) {

    override fun token(): Single<String> {
        val singleUser = useCase.userProvider
        val registerCompletable = singleUser.flatMapCompletable { useCase.profileRepo.get().saveProfile(it) }
        return registerCompletable.andThen(super.token())
    }
}
