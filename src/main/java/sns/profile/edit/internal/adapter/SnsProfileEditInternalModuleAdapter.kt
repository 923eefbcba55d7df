/*
 * Asks each user adapter in list order for a module fragment and returns the first non-null one,
 * falling back to the default adapter when none answers or the list is null.
 */
package sns.profile.edit.internal.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import sns.profile.edit.ModuleParams
import sns.profile.edit.SnsProfileEditModuleAdapter
import sns.profile.edit.config.ProfileEditModuleConfig

class SnsProfileEditInternalModuleAdapter(
    private val defaultAdapter: SnsProfileEditModuleAdapter,
    private val userAdapters: List<SnsProfileEditModuleAdapter>?,
) : SnsProfileEditModuleAdapter {
    override fun createModule(
        context: Context,
        module: ProfileEditModuleConfig,
        index: Int,
        modules: List<ProfileEditModuleConfig>,
        params: ModuleParams
    ): Fragment? {
        // The labeled return exits createModule at once, so later adapters and the default are
        // never asked.
        userAdapters?.forEach { adapter ->
            adapter.createModule(context, module, index, modules, params)
                ?.let { return@createModule it }
        }
        return defaultAdapter.createModule(context, module, index, modules, params)
    }
}
