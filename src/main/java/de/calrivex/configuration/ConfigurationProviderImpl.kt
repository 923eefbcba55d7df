/*
 * Supplies endpoint URLs, environment labels and access keys based on a stored configuration. When
 * storage holds none, it falls back to built-in staging or production defaults. The storage flow
 * is mapped to a non-null ConfigurableData and shared, and construction blocks until its first
 * value arrives, keeping that value in configurableData. Plain getters switch on that snapshot's
 * environment, several letting a JVM system property override the result. The flag properties map
 * the shared flow instead, so they follow later saves.
 */
package de.calrivex.configuration

import de.calrivex.configuration.domain.model.ConfigurableData
import de.calrivex.configuration.domain.model.Environment
import de.calrivex.configuration.domain.model.CalriVexBuildTypes
import de.calrivex.configuration.domain.model.prodConfigurableData
import de.calrivex.configuration.domain.model.stagingConfigurableData
import de.calrivex.configuration.storage.ConfigurationStorage
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.countrydetection.source.CountryLocationSource
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class ConfigurationProviderImpl(
	private val configurationStorage: ConfigurationStorage,
	private val countryLocationSource: CountryLocationSource
): ConfigurationProvider {

	/**
	 * Within this class it is assigned only in init, so every getter that reads it sees the first
	 * configuration emitted, not configurations saved afterwards.
	 */
	lateinit var configurableData: ConfigurableData

	private val configurationFlow: SharedFlow<ConfigurableData> = configurationStorage
		.getConfiguration()
		.map {
			// A null from storage means nothing is saved yet: debug or staging builds get
			// stagingConfigurableData and all others get prodConfigurableData, so collectors never
			// see null.
			it ?: if (CalriVexBuildTypes.isDebugOrStaging()) {
				stagingConfigurableData
			} else {
				prodConfigurableData
			}
		}
		.shareReplayLatest()

	// Load the first configuration synchronously so the getters below can use it right away
	init {
		// runBlocking holds the constructing thread until the first value is emitted; if storage
		// never emits, construction never finishes.
		runBlocking {
			configurableData = configurationFlow.first()
		}
	}

	/**
	 * Returns the same shared flow instance on every access rather than building a new one.
	 */
	override val configurationUpdates: SharedFlow<ConfigurableData>
		get() = configurationFlow
	
	override fun observeMenuUnlocked(): Flow<Boolean> = 
		configurationStorage.isConfigurationMenuUnlocked()

	override suspend fun loadConfiguration() {
		configurationStorage.setConfigurationMenuUnlocked()
	}

	override suspend fun saveConfiguration(data: ConfigurableData) {
		configurationStorage.saveConfiguration(data)
	}

	override val countryLocation get() = configurableData.selectedCountryLocation
	
	// The setting "calrivex.account.settings.url" points the user data (account settings) at
	// another host (e.g. a test server).
	override val draftContent get() = System.getProperty("calrivex.account.settings.url") ?: when (configurableData.environment) {
		// Returns the account settings URL; the system property is read on every access, so
		// setting it at runtime changes the next read.
		Environment.PROD -> "https://account.example/account/v1/settings"
		Environment.STAGING -> "https://account-staging.example/account/v1/settings"
	}

	override val isStagingBuild get() = configurableData.useDefaultCountryLocation

	// The setting "calrivex.designtokens.url" points the design tokens at another host (e.g. a test
	// server).
	override val environmentName get() = System.getProperty("calrivex.designtokens.url") ?: when (configurableData.environment) {
		// Returns the design tokens base URL for the snapshot's environment unless the property is
		// set.
		Environment.PROD -> "https://tokens.example/tokens/1/app/"
		Environment.STAGING -> "https://tokens-staging.example/tokens/1/app/"
	}
	/**
	 * Unlike the snapshot getters, this and the other flow-mapped properties below follow every
	 * configuration emitted after construction.
	 */
	override val showDraftContent get() = configurationFlow.map { it.showDraftContent }

	override fun resetConfiguration() {
	}

	/**
	 * Picks one of two tag script URLs by environment, with no system property override.
	 */
	override val apiBaseUrl get() = when (configurableData.environment) {
		Environment.PROD -> "https://tagscripts.example/e8c9318bf114fdba2748373de3af25b3.js"
		Environment.STAGING -> "https://tagscripts.example/45f02633c3a5b47adf89bff2abcdaf3b.js"
	}

	/**
	 * This SDK config URL also serves as the default for region below.
	 */
	override val appVersion get() = when (configurableData.environment) {
		Environment.PROD -> "https://sdk-config.example/sdk/config/config.v0.23.0.json"
		Environment.STAGING -> "https://sdk-config-staging.example/sdk/config/config.v0.23.0.json"
	}

	override fun clearCache() {
	}

	/**
	 * With the default flag set, this uses the environment-specific URL from getAppVersion.
	 * Otherwise it uses the stored custom value. The setting "calrivex.eve.url" points it at another
	 * host (e.g. a test server).
	 */
	override val region get() = System.getProperty("calrivex.eve.url") ?:
		if (configurableData.useDefaultEveConfigurationUrl) { 
			// Example: with no property set, useDefaultEveConfigurationUrl true and environment
			// PROD, this yields the production sdk-config URL.
			appVersion 
		} else { 
			configurableData.customEveConfigurationUrl 
		}

	/**
	 * With useDefaultCountryLocation set, the detected country is read from the replay cache
	 * without suspending, so it is null until the source has emitted; otherwise the stored
	 * selection is used.
	 */
	override val language get() =
		when(
			if (configurableData.useDefaultCountryLocation) 
				countryLocationSource.observeCountryLocation().replayCache.firstOrNull() 
			else configurableData.selectedCountryLocation) {

			CountryLocation.GERMANY -> ApiKeyRetriever.getMiddlewareAccessKeyDE()
			CountryLocation.AUSTRIA -> ApiKeyRetriever.getMiddlewareAccessKeyAT()
			CountryLocation.SWITZERLAND -> ApiKeyRetriever.getMiddlewareAccessKeyCH()
			// Unsupported and unknown countries share the Germany key, so some key is always
			// returned.
			CountryLocation.UNSUPPORTED -> ApiKeyRetriever.getMiddlewareAccessKeyDE()
			null -> ApiKeyRetriever.getMiddlewareAccessKeyDE()
		}


	override val areEtLogsEnabled get() = configurationFlow.map { it.etDebugEnabled }

	override val areEveLogsEnabled get() = configurationFlow.map { it.eveLogsEnabled }

	/**
	 * Returns a host name rather than a full URL, chosen by environment.
	 */
	override val clientId get() = when (configurableData.environment) {

		Environment.PROD -> "stream.example"
		Environment.STAGING -> "stream-staging.example"

	}

	/**
	 * True only for a release build pointed at staging; a debug build on staging or a release
	 * build on PROD both emit false.
	 */
	override val showStagingIndicator get() = configurationFlow.map {
		CalriVexBuildTypes.getCurrentType() == CalriVexBuildTypes.RELEASE && it.environment == Environment.STAGING
	}

	override val privacyUrl get() = when (configurableData.environment) {
		Environment.PROD -> "https://profile.example/profile/"
		Environment.STAGING -> "https://profile-staging.example/profile/"
	}

	/**
	 * Returns an environment label rather than a URL.
	 */
	override val termsUrl get() = when (configurableData.environment) {
		Environment.PROD -> "production"
		Environment.STAGING -> "preprod"
	}

	override val supportEmail get() = privacyUrl + "delete-account"

	// The setting "calrivex.signin.url" points the sign-in (its issuer) at another host.
	override val imprintUrl get() = System.getProperty("calrivex.signin.url") ?: when (configurableData.environment) {
		Environment.PROD -> "https://login.example"
		Environment.STAGING -> "https://login-staging.example"
	}

	// The setting "calrivex.sso.url" points the session middleware (SSO) at another host.
	override val analyticsKey get() = System.getProperty("calrivex.sso.url") ?: when (configurableData.environment) {
		// Without the property, this is the SSO path on the account host of the snapshot's
		// environment.
		Environment.PROD -> "https://account.example/sso"
		Environment.STAGING -> "https://account-staging.example/sso"
	}

	/**
	 * Chooses the production or development client ID from ApiKeyRetriever by environment.
	 */
	override val splashImageUrl get() = when (configurableData.environment) {
		Environment.PROD -> ApiKeyRetriever.getSevenPassProductionClientId()
		Environment.STAGING -> ApiKeyRetriever.getSevenPassDevelopmentClientId()
	}

	/**
	 * Chooses the production or staging secret from ApiKeyRetriever by environment.
	 */
	override val logoUrl get() = when (configurableData.environment) {
		Environment.PROD -> ApiKeyRetriever.getProductionVPaasSecret()
		Environment.STAGING -> ApiKeyRetriever.getStagingVPaasSecret()
	}

	// The setting "calrivex.api.url" points the app's content API (lanes, ui builder, broadcasts)
	// at another host (e.g. a test server).
	override val streamUrl get() = System.getProperty("calrivex.api.url") ?: when (configurableData.environment) {
		// As with the other overridable getters, the environment used here is the
		// construction-time snapshot.
		Environment.PROD -> "https://api.example/live-app/v1/"
		Environment.STAGING -> "https://api-staging.example/live-app/v1/"
	}
}
