/*
 * A serializable edit-page entry that pairs a module config with an indicator flag and an id,
 * which defaults to the module's runtime class name.
 */
package sns.profile.edit.page.adapter

import java.io.Serializable

import sns.profile.edit.config.ProfileEditModuleConfig

data class ProfileEditPageItem(
    val module: ProfileEditModuleConfig,
    val showIndicator: Boolean = false,
    val id: String = module::class.java.name,
) : Serializable
