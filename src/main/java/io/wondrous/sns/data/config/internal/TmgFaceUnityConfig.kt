/*
 * Exposes FaceUnity settings by reading experiment values from a ConfigContainer on every property
 * access, with no caching, so a changed container shows on the next read. The experiment
 * definitions live once in the companion and are shared by all instances, while each instance
 * supplies its own container. The license data is the one property that can come from
 * LegacyHostAppConfig. The asset list is read straight from child containers rather than through
 * an experiment.
 */
package io.wondrous.sns.data.config.internal

import android.util.Base64

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.FaceUnityAsset
import io.wondrous.sns.data.config.FaceUnityBundle
import io.wondrous.sns.data.config.FaceUnityConfig
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

internal class TmgFaceUnityConfig(
        private val config: ConfigContainer = EmptyConfigContainer(),
        private val legacyHostAppConfig: LegacyHostAppConfig
) : FaceUnityConfig {
    companion object {
        private val faceUnityEnabled = BooleanExperiment.create("faceUnity.enabled", BooleanVariant.OFF)
        private val bundlesLocalStorageLifeTimeDays = IntegerExperiment.create(21, "faceUnity.bundlesLocalStorageLifeTimeInDays")
        private val gesturesVersion = IntegerExperiment.create(1, "faceUnity.gesturesVersion")
        private val blacklist = StringListExperiment.create("faceUnity.blacklist", emptyList())
        private val trackingFeatures = StringListExperiment.create("faceUnity.trackingFeatures", listOf("background", "facemask"))
        private val licenseKey = StringExperiment.create("faceUnity.licenseKey", null)
        private val bundlesRetryCount = IntegerExperiment.create(0, "faceUnity.bundles.retryCount")
        private val bundlesBaseUrl = StringExperiment.create("faceUnity.bundles.baseURL", null)
    }

    override val isEnabled: Boolean
        get() = faceUnityEnabled.isOn(config)

    // Base64 license key from the config, falling back to the host app's key
    override val modelData: ByteArray
        get() {
            val license = licenseKey.getValue(config)
                    ?.let { Base64.decode(it, Base64.DEFAULT) }
            return license ?: legacyHostAppConfig.certificate
        }

    override val available: List<FaceUnityAsset>
        get() = config.getChildContainers("faceUnity.available").map {
            FaceUnityAsset(it.getString("name", null).orEmpty(), it.getString("url", null).orEmpty(), it.getString("md5", null).orEmpty())
        }

    override val requiredItems: List<String>
        get() = trackingFeatures.getValue(config)

    override val maxFaces: Int
        get() = bundlesLocalStorageLifeTimeDays.getValue(config)

    override val optionalItems: List<String>
        get() = blacklist.getValue(config)

    override val bundle: FaceUnityBundle
        get() = FaceUnityBundle(
            retryCount = bundlesRetryCount.getValue(config).toLong(),
            baseUrl = bundlesBaseUrl.getValue(config)?.trimEnd('/')
        )
}
