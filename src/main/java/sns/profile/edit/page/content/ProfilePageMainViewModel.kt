/*
 * Supplies the list of edit pages for the page's trigger name. A non-empty list already held in
 * saved state is reused before the modules provider is asked for that trigger's modules.
 */
package sns.profile.edit.page.content

import androidx.lifecycle.ViewModel

import com.selvetor.di.viewmodel.savedState

import io.reactivex.Observable

import sns.profile.edit.page.ProfileEditModulesProvider
import sns.profile.edit.page.ProfileEditPageArgs
import sns.profile.edit.page.adapter.ProfileEditPageItem

class ProfilePageMainViewModel
constructor(
    private val args: ProfileEditPageArgs,
    private val modulesProvider: ProfileEditModulesProvider,
) : ViewModel() {

    interface Factory {
        fun create(args: ProfileEditPageArgs): ProfilePageMainViewModel
    }

    private var savedPagesState by savedState(emptyList<ProfileEditPageItem>())
    // Deferred, so saved state is read when each subscription starts. Empty lists are dropped, and
    // every list that passes is written back to saved state. Later subscribers then get that list
    // instead of calling the provider again.
    val pages: Observable<List<ProfileEditPageItem>> =
        Observable.defer { @Suppress("UNCHECKED_CAST") (savedPagesState as List<ProfileEditPageItem>).takeIf { it.isNotEmpty() }?.let { Observable.just(it) } ?: modulesProvider.getModules(args.triggerName) }
            .filter { it.isNotEmpty() }
            .doOnNext { savedPagesState = it }

}
