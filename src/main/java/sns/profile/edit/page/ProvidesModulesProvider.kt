package sns.profile.edit.page

import io.reactivex.t

import sns.profile.edit.page.adapter.ProfileEditPageItem

class ProvidesModulesProvider : ProfileEditModulesProvider {

    override fun getModules(key: String): t<List<ProfileEditPageItem>> {
        // The key is ignored, and the result is an empty list for every key.
        return t.just(listOf())
    }
}
