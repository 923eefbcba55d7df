package io.wondrous.sns.vipbadges

import android.content.SharedPreferences
import io.reactivex.Observable
import io.wondrous.sns.data.ProfileRepository
import javax.inject.Inject

class VipNotificationDialogUseCase @Inject constructor(
    preferences: SharedPreferences,
    profile: ProfileRepository
) {

    /**
     * Builds a new preference for each current user emitted, keyed by that user's objectId.
     */
    val preferenceObservable: Observable<VipNotificationDialogPreference> = profile.currentUser
        .toObservable()
        .map { VipNotificationDialogPreference(preferences, it.objectId) }
}
