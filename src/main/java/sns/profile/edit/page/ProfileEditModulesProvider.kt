package sns.profile.edit.page

import io.reactivex.t

import sns.profile.edit.page.adapter.ProfileEditPageItem

interface ProfileEditModulesProvider {

    /**
     * Returns the page items to show for the given key.
     */
    fun getModules(key: String): t<List<ProfileEditPageItem>>
}
