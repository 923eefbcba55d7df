/*
 * Builds per-source profile edit layouts from the "editSharedProfile" tree of a root
 * ConfigContainer and memoises them. configFor passes the source name to an LruCache. On a miss,
 * the cache's create step resolves the source's module order, falls back to the default source
 * when needed, and parses each module through TmgProfileEditModuleParser.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import sns.profile.edit.config.ProfileEditConfig
import sns.profile.edit.config.ProfileEditModularConfig
import sns.profile.edit.config.ProfileEditModuleConfig
import androidx.collection.LruCache

class TmgProfileEditModularConfig (
    private val root: ConfigContainer
) : ProfileEditModularConfig {

    // Builds the edit configuration for a source on first request and keeps it cached
    private val cache = object : LruCache<String, ProfileEditConfig>(2) {
        // Runs on a cache miss. With capacity 2, only the two most recently used sources stay
        // cached, and a cached layout is not rebuilt from root until it has been evicted.
        override fun create(key: String): ProfileEditConfig {
            // The enabled flag is read from the shared root, so every source gets the same value.
            val enabled = root.getBoolean("$TMG_ROOT.enabled", false)
            var sourceConfig = root.getContainer("$TMG_ROOT.$TMG_MODULE_LIST.$key")
            // An empty or missing order list sends the whole lookup, header and footer included,
            // to source.default. For example, key "chat" without an order list reads
            // editSharedProfile.source.default.
            if (sourceConfig.getStringListOrEmpty("order").isEmpty()) {
                sourceConfig = root.getContainer("$TMG_ROOT.$TMG_MODULE_LIST.default")
            }
            val header = sourceConfig.getString(TMG_HEADER_NAME, null)
            val footer = sourceConfig.getString(TMG_FOOTER_NAME, null)
            val moduleConfigs = ArrayList<ProfileEditModuleConfig>()
            // Modules the parser returns null for are skipped, and the remaining modules keep
            // their listed order.
            sourceConfig.getStringListOrEmpty("order").forEach { moduleName ->
                TmgProfileEditModuleParser.loadModuleConfig(root, moduleName)
                    ?.let { moduleConfig -> moduleConfigs.add(moduleConfig) }
            }

            return ProfileEditConfig(
                enabled = enabled,
                headerModule = TmgProfileEditModuleParser.loadModuleConfig(moduleId = header, data = root),
                footerModule = TmgProfileEditModuleParser.loadModuleConfig(moduleId = footer, data = root),
                contentModules = moduleConfigs
            )
        }
    }

    override fun configFor(source: String): ProfileEditConfig {
        // The !! relies on create above always returning a value, so a cache miss still yields a
        // config.
        return cache.get(source)!!
    }

    companion object {
        const val TMG_ROOT = "editSharedProfile"
        const val TMG_MODULE_LIST = "source"
        const val TMG_HEADER_NAME = "header"
        const val TMG_FOOTER_NAME = "footer"
    }
}
