/*
 * Setup for the whole edit screen: a master switch, optional header and footer modules, and
 * ordered content modules.
 */
package sns.profile.edit.config

data class ProfileEditConfig(
    val enabled: Boolean,
    val headerModule: ProfileEditModuleConfig?,
    val footerModule: ProfileEditModuleConfig?,
    val contentModules: List<ProfileEditModuleConfig>,
) : ModularFeatureConfig<ProfileEditModuleConfig>
