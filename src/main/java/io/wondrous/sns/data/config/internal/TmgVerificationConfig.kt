package io.wondrous.sns.data.config.internal

import io.wondrous.sns.api.tmg.web.TmgWebApi
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.VerificationBadgeConfig
import io.wondrous.sns.data.config.VerificationConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

class TmgVerificationConfig(
    private val config: ConfigContainer = EmptyConfigContainer(),
    private val webApi: TmgWebApi
) : VerificationConfig {

    /**
     * The registered default is null, so this throws a NullPointerException whenever the config
     * supplies no terms URL.
     */
    override fun getTermsUrl() = termsUrl.getValue(config)!!
    override fun getLivenessLicenseKey() = livenessLicenseKey.getValue(config)
    override fun getLivenessLicenseText() = livenessLicenseText.getValue(config)
    override fun getFaceMapEncryptionKey() = faceMapEncryptionKey.getValue(config)
    override fun getBadgeConfig(): VerificationBadgeConfig = TmgVerificationBadgeConfig(config)
    override fun getRewardAmount() = rewardAmount.getValue(config)
    /**
     * When the config gives no value, this falls back to the inverse of shouldUseWeb(), so web
     * verification turns email consent off by default.
     */
    override fun shouldSendConsentViaEmail() = sendConsentViaEmail.isOnWithDefault(config) { !shouldUseWeb() }
    override fun shouldUseWeb() = shouldUseWeb.isOn(config)
    /**
     * Returns null when no base URL is configured; otherwise the configured value is passed
     * through webApi.resolveUrl.
     */
    override fun getTmgVerificationBaseUrl() = tmgVerificationBaseUrl.getValue(config)?.let { webApi.resolveUrl(it) }

    companion object {
        val termsUrl = StringExperiment.create("verification.termsUrl", null)
        /**
         * IntegerExperiment.create takes the default first and the key second, the reverse of
         * StringExperiment.create.
         */
        val rewardAmount = IntegerExperiment.create(100, "verification.rewardAmount")
        val faceMapEncryptionKey = StringExperiment.create("verification.faceMapEncryptionKey", null)

        // Registers the liveness parameter experiments; their values are not read here.
        init {
            BooleanExperiment.create("verification.liveness.parameters.age", BooleanVariant.OFF)
            BooleanExperiment.create("verification.liveness.parameters.enroll", BooleanVariant.OFF)
        }

        val livenessLicenseText = StringExperiment.create("verification.liveness.licenseText", null)
        val livenessLicenseKey = StringExperiment.create("verification.liveness.licenseKey", null)

        val shouldUseWeb = BooleanExperiment.create("verification.shouldUseWeb", BooleanVariant.OFF)

        val sendConsentViaEmail = BooleanExperiment.create("verification.sendConsentViaEmail", BooleanVariant.ON)

        val tmgVerificationBaseUrl = StringExperiment.create("verification.tmgVerificationBaseUrl", null)
    }
}
