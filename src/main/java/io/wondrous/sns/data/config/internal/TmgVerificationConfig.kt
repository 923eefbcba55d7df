/*
 * Resolves verification settings by reading shared companion experiments against the
 * ConfigContainer that each instance holds, so instances built on different containers answer
 * differently for the same keys. A null string result is thrown on, passed through or turned into
 * an empty string, depending on the getter. A present base URL is also routed through TmgWebApi to
 * attach an access token.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.api.tmg.web.TmgWebApi
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.VerificationBadgeConfig
import io.wondrous.sns.data.config.VerificationConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

/**
 * config has a default but comes before the required webApi, so callers that rely on the default
 * must pass webApi by name.
 */
class TmgVerificationConfig(
    private val config: ConfigContainer = EmptyConfigContainer(),
    private val webApi: TmgWebApi
) : VerificationConfig {

    /**
     * The terms URL experiment is created with a null default, so the !! throws a
     * NullPointerException whenever the container yields no value; callers need that key
     * configured.
     */
    override fun getTermsUrl() = termsUrl.getValue(config)!!
    /**
     * These three liveness and key getters are not overrides, so they are reachable only through a
     * TmgVerificationConfig reference, and they may return null.
     */
    fun getLivenessLicenseKey() = livenessLicenseKey.getValue(config)
    fun getLivenessLicenseText() = livenessLicenseText.getValue(config)
    fun getFaceMapEncryptionKey() = faceMapEncryptionKey.getValue(config)
    override fun getBadgeConfig(): VerificationBadgeConfig = TmgVerificationBadgeConfig(config)
    override fun getLabel() = label.getValue(config).orEmpty()
    override fun getTooltip() = tooltip.getValue(config).orEmpty()
    override fun getLearnMoreUrl() = learnMoreUrl.getValue(config).orEmpty()
    override fun getIconUrl() = iconUrl.getValue(config).orEmpty()
    override fun getMinLevel() = minLevel.getValue(config)
    override fun isPrimary() = primary.isOn(config)
    override fun isDismissible() = dismissible.isOn(config)
    override fun getStatusText() = statusText.getValue(config).orEmpty()
    override fun getRewardAmount() = rewardAmount.getValue(config)
    /**
     * The lambda handed to isOnWithDefault negates shouldUseWeb() against the same container,
     * which ties any fallback for email consent to the web flag.
     */
    override fun shouldSendConsentViaEmail() = sendConsentViaEmail.isOnWithDefault(config) { !shouldUseWeb() }
    override fun shouldUseWeb() = shouldUseWeb.isOn(config)
    /**
     * When the base URL resolves to null, let is skipped and null is returned without touching
     * webApi.
     */
    override fun getTmgVerificationBaseUrl() = tmgVerificationBaseUrl.getValue(config)?.let { webApi.appendAccessToken(it) }

    companion object {
        val termsUrl = StringExperiment.create("verification.termsUrl", null)
        /**
         * IntegerExperiment.create takes the default first and the key second, the reverse of the
         * string and boolean factories here.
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

        val label = StringExperiment.create("verification.label", null)
        val tooltip = StringExperiment.create("verification.tooltip", null)
        val learnMoreUrl = StringExperiment.create("verification.learnMoreUrl", null)
        val iconUrl = StringExperiment.create("verification.iconUrl", null)
        val minLevel = IntegerExperiment.create(0, "verification.minLevel")
        val primary = BooleanExperiment.create("verification.primary", BooleanVariant.OFF)
        val dismissible = BooleanExperiment.create("verification.dismissible", BooleanVariant.ON)
        val statusText = StringExperiment.create("verification.statusText", null)
    }
}
