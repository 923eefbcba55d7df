/*
 * Configures the has-children selection; isMissingValue is true only when the module is enabled
 * and the profile's hasChildren is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.HasChildren
import io.wondrous.sns.data.model.Profile

/**
 * Enabled has no default here, so callers must pass it.
 */
data class ProfileEditHasChildrenModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<HasChildren>
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.hasChildren == null
}
