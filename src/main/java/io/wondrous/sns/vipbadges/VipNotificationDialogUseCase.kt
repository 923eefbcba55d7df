package io.wondrous.sns.vipbadges

import android.content.SharedPreferences
import io.reactivex.Observable
import io.wondrous.sns.data.SnsProfileRepository
import javax.inject.Inject

class VipNotificationDialogUseCase @Inject constructor(
    preferences: SharedPreferences,
    profile: SnsProfileRepository
) {

    /**
     * Builds a new preference for each current user emitted, keyed by that user's id.
     */
    val preferenceObservable: Observable<VipNotificationDialogPreference> = profile.getUserId()
        .map { VipNotificationDialogPreference(preferences, it) }
}
