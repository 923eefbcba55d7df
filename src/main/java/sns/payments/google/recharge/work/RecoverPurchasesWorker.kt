/*
 * A WorkManager job that runs the recharge component's purchase-recovery use case and reports
 * success once that Single emits, discarding the emitted value.
 */
package sns.payments.google.recharge.work

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import sns.payments.google.recharge.getGoogleRechargeComponent

class RecoverPurchasesWorker(
    context: Context,
    params: WorkerParameters
) : RxWorker(context, params) {

    override fun createWork(): Single<Result> {
        // defer looks up the component when the work is subscribed, not when createWork assembles
        // the chain.
        return Single.defer { applicationContext.getGoogleRechargeComponent().getPurchaseRecoveryUseCase().recoverPurchases() }
            .map { Result.success() }
    }

    companion object {
        const val DEFAULT_COUNT = 0
    }
}
