/*
 * Builds the EconomyConfig view from experiment values in a ConfigContainer. Every property is a
 * getter with no backing field, so each access re-reads config, and purchaseConfig builds new
 * PurchaseConfig and OffersConfig objects each time. Several flags combine with economy.enabled as
 * a master switch. isBroadcasterEnabled and isViewerEnabled reuse isEnabled, so turning that
 * switch off turns them off too.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.config.OffersConfig
import io.wondrous.sns.data.config.PurchaseConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.FloatExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant.OFF
import kotlin.math.roundToLong
import org.funktionale.option.Option
import org.funktionale.option.toOption

class TmgEconomyConfig(private val config: ConfigContainer = EmptyConfigContainer()) : EconomyConfig {

    override val isEnabled: Boolean
        get() = economyEnabled.isOn(config) && giftsEnabled.isOn(config)

    /**
     * Integer experiments are widened to Long here, while offersInventoryKeyPrefix is passed as-is
     * from an experiment created with a null default.
     */
    override val purchaseConfig: PurchaseConfig
        get() = PurchaseConfig(
                offersConfig = OffersConfig(
                        isEnabled = purchaseOffersEnabled.isOn(config),
                        inventoryKeyPrefix = offersInventoryKeyPrefix.getValue(config),
                        tooltipAutoDismissMs = offersTooltipAutoDismissMs.getValue(config).toLong(),
                        minimumExpiryTimeLeftMs = offersMinimumExpiryTimeLeftMs.getValue(config).toLong()
                ),
                catalogCacheTtl = catalogCacheTtl.getValue(config).toLong()
        )

    override val isPurchaseAllowed: Boolean
            get() = economyEnabled.isOn(config) && iapEnabled.isOn(config)

    override val isPromotionEnabled: Boolean
            get() = doLocalBalanceUpdates.isOn(config)

    override val isGiftingEnabled: Boolean
            get() = economyEnabled.isOn(config) && freeGiftsEnabled.isOn(config)

    override val isWalletEnabled: Boolean
        get() = refreshBalanceOnDisplayExperiment.isOn(config)

    override val cacheTtl: Long
        get() = (updateCurrencyDebounceTimeSec.getValue(config) * 1000.0f).roundToLong()

    override val isBalanceVisible: Boolean
        get() = trustLocalBalanceUpdates.isOn(config)

    override val imagesBaseUrl: String?
        get() = paymentsAssetsBaseUrl.getValue(config)

    override val skuId: Option<String>
        get() = productCatalogPrefix.getValue(config).toOption()

    override val isRefundEnabled: Boolean
        get() = economyEnabled.isOn(config) && cashoutEnabled.isOn(config)

    override val isBroadcasterEnabled: Boolean
        get() = isEnabled

    /**
     * Viewer access also needs economy.iap.enabled, the same flag isPurchaseAllowed requires.
     */
    override val isViewerEnabled: Boolean
        get() = isEnabled && iapEnabled.isOn(config)

    companion object {
        val refreshBalanceOnDisplayExperiment = BooleanExperiment.create("economy.refreshBalanceOnDisplay", OFF)

        // Appears in isEnabled, isPurchaseAllowed, isGiftingEnabled and isRefundEnabled, and
        // through isEnabled in isBroadcasterEnabled and isViewerEnabled, so all six are false
        // while it is OFF.
        val economyEnabled = BooleanExperiment.create("economy.enabled", OFF)
        val giftsEnabled = BooleanExperiment.create("economy.gifts.enabled", OFF)
        val freeGiftsEnabled = BooleanExperiment.create("economy.gifts.freeGifts.enabled", OFF)
        val cashoutEnabled = BooleanExperiment.create("economy.cashout.enabled", OFF)

        val productCatalogPrefix = StringExperiment.create("economy.iap.productCatalogPrefix", null)
        val iapEnabled = BooleanExperiment.create("economy.iap.enabled", OFF)

        // FloatExperiment.create, like IntegerExperiment.create, takes the default before the key.
        val updateCurrencyDebounceTimeSec = FloatExperiment.create(0f, "economy.updateCurrencyDebounceTimeSec")

        val doLocalBalanceUpdates = BooleanExperiment.create("economy.doLocalBalanceUpdates", OFF)
        val trustLocalBalanceUpdates = BooleanExperiment.create("economy.trustLocalBalanceUpdates", OFF)

        val paymentsAssetsBaseUrl = StringExperiment.create("economy.payments.assetsBaseUrl", null)

        val purchaseOffersEnabled = BooleanExperiment.create("economy.purchase.offers.enabled", OFF)
        val offersTooltipAutoDismissMs = IntegerExperiment.create(60000, "economy.purchase.offers.tooltipAutoDismiss")
        val offersInventoryKeyPrefix = StringExperiment.create("economy.purchase.offers.inventoryKeyPrefix", null)
        val offersMinimumExpiryTimeLeftMs = IntegerExperiment.create(0, "economy.purchase.offers.minimumExpiryTimeLeftMs")

        // The default of 300_000 reaches purchaseConfig as catalogCacheTtl after widening to Long.
        val catalogCacheTtl = IntegerExperiment.create(300_000, "economy.purchase.catalogCacheTtl")

    }
}
