/*
 * Configures the height field with separate metric and imperial ranges; while enabled, a null
 * height counts as missing.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile
import java.io.Serializable

data class ProfileEditHeightModule(
    val enabled: Boolean = true,
    val metric: UnitConfig,
    val imperial: UnitConfig,
    val isRequired: Boolean
) : ProfileEditModuleConfig {

    override val isEnabled: Boolean
        get() = enabled

    /**
     * isRequired plays no part here; only enabled and a null height decide the result.
     */
    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.height == null

    data class UnitConfig(
        val min: Int,
        val max: Int,
        val step: Int
    ) : Serializable
}
