/*
 * Supplies the list of page items for a profile edit, given an optional trigger name.
 */
package sns.profile.edit.page

import io.reactivex.Observable

import sns.profile.edit.page.adapter.ProfileEditPageItem

interface ProfileEditModulesProvider {

    fun getModules(triggerName: String?): Observable<List<ProfileEditPageItem>>
}
