package sns.profile.edit.page

import io.reactivex.Observable

import sns.profile.edit.page.adapter.ProfileEditPageItem

class ProvidesModulesProvider(private val args: ProfileEditPageArgs) : ProfileEditModulesProvider {

    override fun getModules(triggerName: String?): Observable<List<ProfileEditPageItem>> {
        // The pages are the modules that the page's arguments carry.
        return Observable.just(args.modules)
    }
}
