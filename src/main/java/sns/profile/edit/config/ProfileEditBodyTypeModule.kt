/*
 * Body-type module offering a select payload; since the profile holds a collection of body types,
 * the value counts as missing when enabled and that collection is empty.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.BodyType
import io.wondrous.sns.data.model.Profile

data class ProfileEditBodyTypeModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<BodyType>,
) : ProfileEditModuleConfig {

    override val isEnabled: Boolean get() = enabled

    override fun isMissingValue(profile: Profile): Boolean {
        return enabled && profile.bodyTypes.isEmpty()
    }

}
