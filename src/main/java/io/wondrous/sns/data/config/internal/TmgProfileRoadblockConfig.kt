/*
 * Resolves a named roadblock trigger into its enabled flag and the ordered module configs it
 * shows. Module IDs listed under the trigger's "order" key are looked up in
 * live.dataCollection.modules, then filtered and parsed. This happens on every call, with no
 * caching.
 */
package io.wondrous.sns.data.config.internal

import android.annotation.SuppressLint
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.profile.roadblock.data.ProfileRoadblockTrigger
import io.wondrous.sns.profile.roadblock.data.config.ProfileRoadblockConfig
import sns.profile.edit.config.ProfileEditModuleConfig

/**
 * triggers is the config path that holds one container per trigger name.
 */
class TmgProfileRoadblockConfig(
    private val config: ConfigContainer = EmptyConfigContainer(),
    private val triggers: String = "live.roadblock.triggers"
) : ProfileRoadblockConfig {

    @SuppressLint("RestrictedApi")
    override fun getTrigger(name: String): ProfileRoadblockTrigger {
        val trigger = config.getContainer(triggers).getContainer(name)
        val triggerModules = config.getContainer(triggers).getContainer(name).getStringListOrEmpty("order")
        val moduleConfigs = ArrayList<ProfileEditModuleConfig>()

        val modules = triggerModules.map { moduleId ->
            config.getContainer("live.dataCollection.modules").getContainer(moduleId)
        }
        // A module without an "enabled" key counts as enabled. Modules the parser returns null for
        // are dropped, and the result keeps the trigger's listed order.
        modules.filter { moduleContainer -> moduleContainer.getBoolean("enabled", true) }.forEach { moduleContainer ->
            TmgProfileEditModuleParser.parseModuleConfig(data = moduleContainer)?.let { moduleConfig ->
                moduleConfigs.add(moduleConfig)
            }
        }

        return ProfileRoadblockTrigger(
            name = name,
            enabled = trigger.getBoolean("enabled", false),
            modules = moduleConfigs
        )
    }
}
