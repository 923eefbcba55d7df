/*
 * A reactive contract for billing. It covers querying SKU details, launching a purchase from an
 * activity, consuming by purchase token, listing purchases by type, and observing purchase
 * updates.
 */
package sns.payments.google.billing

import androidx.fragment.app.FragmentActivity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface SnsGoogleBillingClient {
    /**
     * The result is typed as Single of star, so callers must cast what it emits.
     */
    fun querySkuDetails(
        type: SnsSkuType,
        skus: ArrayList<String>
    ): Single<*>

    fun launchPurchaseFlow(
        fragmentActivity: FragmentActivity,
        params: SnsStartPurchaseParams
    ): Completable

    fun consume(purchaseToken: String): Completable

    fun getPurchases(type: SnsSkuType): Single<List<SnsPurchase>>

    fun observePurchaseUpdates(): Observable<SnsPurchaseUpdate>
}
