/*
 * Turns one module config into a fragment, or null when it has no UI, given its position and the
 * whole list.
 */
package sns.profile.edit

import android.content.Context
import androidx.fragment.app.Fragment
import sns.profile.edit.config.ProfileEditModuleConfig

interface SnsProfileEditModuleAdapter {

    fun createModule(context: Context, config: ProfileEditModuleConfig, index: Int, modules: List<ProfileEditModuleConfig>, params: ModuleParams): Fragment?

}
