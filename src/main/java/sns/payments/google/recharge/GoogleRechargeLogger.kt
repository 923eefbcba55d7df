/*
 * Logs recharge purchase outcomes as analytics events, looking up the product by store sku. Each
 * log method returns a Completable that, once subscribed, takes the current product list and picks
 * the product with that sku. It then wraps the product, the order id and the menu source into
 * purchase info and sends the matching event with that info as a bundle. Nothing is logged before
 * subscription, and a sku with no matching product completes without logging.
 */
package sns.payments.google.recharge

import io.wondrous.sns.logger.SnsLogger

import io.reactivex.Completable
import io.reactivex.Maybe
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.economy.RechargePurchaseCanceledEvent
import io.wondrous.sns.economy.RechargePurchaseCompleteEvent
import io.wondrous.sns.economy.RechargePurchaseFailedEvent
import io.wondrous.sns.economy.RechargePurchaseInfo

import sns.payments.google.recharge.usecase.LoadProductsUseCase

internal class GoogleRechargeLogger(
    val logger: SnsLogger,
    val loadProductsUseCase: LoadProductsUseCase,
    val source: RechargeMenuSource?
) {

    fun logPurchaseCancelled(sku: String, tmgOrderId: String): Completable = findProductBySku(sku) {
        val info = buildPurchaseInfo(it, tmgOrderId)
        logger.logEventWithParams(RechargePurchaseCanceledEvent(info), info.toBundle())
    }

    fun logPurchaseComplete(sku: String, tmgOrderId: String): Completable = findProductBySku(sku) {
        val info = buildPurchaseInfo(it, tmgOrderId)
        logger.logEventWithParams(RechargePurchaseCompleteEvent(info), info.toBundle())
    }

    fun logPurchaseFailed(sku: String, tmgOrderId: String): Completable = findProductBySku(sku) {
        val info = buildPurchaseInfo(it, tmgOrderId)
        logger.logEventWithParams(RechargePurchaseFailedEvent(info), info.toBundle())
    }

    /**
     * A product with no store sku gets an empty string here, and the menu source may be null.
     */
    fun buildPurchaseInfo(product: PaymentProduct, tmgOrderId: String) =
        RechargePurchaseInfo(
            tmgOrderId,
            product.id,
            product.storeSku.orEmpty(),
            product.purchaseValue.amount,
            product.purchaseValue.currencyCode,
            source
        )

    // Runs the block with the first loaded product whose store sku matches, if there is one
    fun findProductBySku(sku: String, block: (PaymentProduct) -> Unit): Completable {
        // Only the first emitted list is used; if the stream ends before emitting one, the
        // Completable fails with an error.
        return loadProductsUseCase.products
            .firstOrError()
            .flatMapMaybe { products ->
                products.firstOrNull { product -> product.storeSku == sku }
                    ?.let { Maybe.just(it) } ?: Maybe.empty()
            }
            .flatMapCompletable { Completable.fromAction { block.invoke(it) } }
    }
}
