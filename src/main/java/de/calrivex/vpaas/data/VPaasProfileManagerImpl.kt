/*
 * Backs the profile manager with the SnsLive repositories. Balances are the gifts and balances
 * repositories' streams turned into coroutine flows, and logout fans out to the registered logout
 * listeners. A profile update loads the current profile for the signed-in user id, compares it
 * with the requested values, and saves a rebuilt profile only when something differs.
 */
package de.calrivex.vpaas.data

import de.calrivex.vpaas.model.VPaasUserUpdate
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.model.ProfileBuilder
import io.wondrous.sns.data.model.ProfilePhoto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await

class VPaasProfileManagerImpl(
    private val snsLive: SnsLive,
    private val applicationScope : CoroutineScope
) : VPaasProfileManager {
    override fun observeDiamondBalance(): Flow<Long> =
        snsLive.repositories.gifts().diamondBalance.asFlow()

    override fun logout() {
        // If the listener holder is null, logout does nothing; otherwise each listener in its list
        // is called in list order.
        snsLive.logoutListeners?.let { logoutListeners ->
            for (listener in logoutListeners.listeners) {
                listener.onLogout()
            }
        }
    }

    override fun observeBalance(): Flow<Long> = snsLive.repositories.balances().observeBalance().asFlow()

    override fun updateProfile(user: VPaasUserUpdate) {
        val profileRepository = snsLive.repositories.profile()
        // The work runs in the application scope, so updateProfile returns before anything is read
        // or saved.
        applicationScope.launch {
            // Takes the first profile emitted for the current user id and then cancels upstream;
            // if nothing arrives, profile is null and no save happens.
            val profile = profileRepository.getUserId()
                .asFlow()
                .transformLatest { emitAll(profileRepository.getProfile(it!!).asFlow()) }
                .firstOrNull()

            profile?.let { profile ->
                val firstName = user.displayName
                val lastName = user.lastName
                val hometown = user.displayName
                val age = user.age
                val newImage = user.imageUrl
                // Any one differing field triggers the save; when all are equal, the repository is
                // not written.
                val needUpdate =
                    firstName != profile.firstName
                        || lastName != profile.lastName
                        || hometown != profile.displayName
                        || age != profile.age
                        || newImage != profile.profileImages?.firstOrNull()?.square

                if (needUpdate) {
                    val builder = ProfileBuilder.from(profile)
                    // Null inputs keep the profile's existing value instead of clearing it.
                    if (lastName != null) builder.lastName = lastName
                    if (hometown != null) {
                        builder.firstName = hometown
                        builder.hometown = hometown
                    }
                    if (age != null) {
                        builder.age = age
                    }

                    newImage?.let {
                        // The new image replaces all existing photos (and the URLs build() would add them back
                        // from), leaving exactly one.
                        builder.photos.clear()
                        builder.photoUrls.clear()
                        builder.photos.add(ProfilePhoto(it))
                    }
                    // await() suspends until the repository's save completes; a failure is thrown
                    // inside the launched coroutine.
                    profileRepository.saveProfile(builder.build()).await()
                }
            }
        }
    }
}
