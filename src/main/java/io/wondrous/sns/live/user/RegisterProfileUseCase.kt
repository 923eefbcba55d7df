package io.wondrous.sns.live.user

import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Profile

import javax.inject.Provider

/**
 * Holds the current user and the profile repository used to register that user's profile.
 */
class RegisterProfileUseCase internal constructor(
    val userProvider: Single<Profile>, val profileRepo: Provider<SnsProfileRepository>
)
