package sns.payments.google.billing

import androidx.fragment.app.s_2
import io.reactivex.Completable
import io.reactivex.c0_2
import io.reactivex.t

interface SnsGoogleBillingClient {
    /**
     * Takes ArrayList, not List, so callers must pass that concrete type.
     */
    fun querySkuDetails(
        type: SnsSkuType,
        skus: ArrayList<String>
    ): c0_2<*>

    fun launchPurchaseFlow(
        fragmentActivity: s_2,
        params: SnsStartPurchaseParams
    ): Completable

    /**
     * A purchase is consumed by its token string alone.
     */
    fun consume(purchaseToken: String): Completable

    fun getPurchases(type: SnsSkuType): c0_2<List<SnsPurchase>>

    fun observePurchaseUpdates(): t<SnsPurchaseUpdate>
}
