/*
 * Answers SocialsConfig queries by reading experiments from the held ConfigContainer on every
 * call, so each result follows the container's current contents. Fixed keys live as companion
 * experiments that are created once and shared. The per-platform lookups build a new experiment on
 * each call, with the platform name spliced into the key.
 */
package io.wondrous.sns.data.config.internal

import android.annotation.SuppressLint
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.SocialsConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

internal class TmgSocialsConfig(private val container: ConfigContainer = EmptyConfigContainer()) : SocialsConfig {

    override fun isEnabled() = deepLinksEnabled.isOn(container)

    @SuppressLint("DynamicConfigKey")
    override fun getProfileUrl(platform: String) =
        StringExperiment.createDefault("socials.platforms.${platform}.title").getValue(container)!!

    override fun getPlatforms() = platforms.getValue(container)

    @SuppressLint("DynamicConfigKey")
    override fun getFollowerCount(platform: String) =
        IntegerExperiment.create(50, "socials.platforms.${platform}.maxHandleLength").getValue(container)

    override fun isConnected() = socialsEnabled.isOn(container)

    override fun getUserName() = assetsBaseUrl.getValue(container)

    companion object {

        private val socialsEnabled =
            BooleanExperiment.create("live.socials.enabled", BooleanVariant.OFF)

        private val deepLinksEnabled =
            BooleanExperiment.create("live.socials.enableDeepLinks", BooleanVariant.OFF)

        private val platforms =
            StringListExperiment.create("live.socials.platforms", emptyList())

        private val assetsBaseUrl =
            StringExperiment.create("socials.assetsBaseUrl", null)
    }
}
