/*
 * Builds the details list by combining the user's profile with the config's edit-my-details
 * triggers. Each trigger becomes one Item, built with the latest profile.
 */
package io.wondrous.sns.profile.edit.details

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.rx.distinctValues

class ProfileEditMyDetailsViewModel(
    configRepository: ConfigRepository,
    profileRepository: SnsProfileRepository
) : androidx.lifecycle.ViewModel() {

    /**
     * Nothing emits until both sources have emitted once. After that, a new value from either
     * rebuilds the whole list, keeping the config's trigger order.
     */
    val items: Observable<List<Item>> =
        Observable.combineLatest(
            profileRepository.getProfileResource()
                .distinctValues()
                .subscribeOn(Schedulers.io()),
            configRepository.liveConfig
                .map { it.getEditMyDetailsConfig().triggers }
                .subscribeOn(Schedulers.io()),
            BiFunction { profile, detailsItems -> detailsItems.map { Item.from(it, profile) } }
        )
}
