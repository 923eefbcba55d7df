/*
 * Supplies edit page modules for a trigger name. It looks up the trigger with that name in the
 * live config's edit-my-details section and wraps each of its modules as a page item.
 */
package io.wondrous.sns.profile.edit.details

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import sns.profile.edit.page.ProfileEditModulesProvider
import sns.profile.edit.page.adapter.ProfileEditPageItem

class ProfileEditMyDetailsModulesProvider(
    private val configRepository: ConfigRepository
) : ProfileEditModulesProvider {

    override fun getModules(triggerName: String?): Observable<List<ProfileEditPageItem>> {
        // For a name, only the first config value is used and is fetched on the io scheduler. If
        // several triggers share the name, the first wins. An unknown name yields an empty list.
        return when (triggerName) {
            // A null trigger emits one empty list at once, without reading config.
            null -> Observable.just(emptyList())
            else -> configRepository.liveConfig
                .map { config -> config.getEditMyDetailsConfig().triggers.firstOrNull { it.name == triggerName }?.modules.orEmpty() }
                .map { modules -> modules.map { module -> ProfileEditPageItem(module) } }
                .take(1)
                .subscribeOn(Schedulers.io())
        }
    }
}
