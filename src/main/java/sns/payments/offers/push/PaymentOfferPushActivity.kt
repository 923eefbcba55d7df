/*
 * Runs when a payment-offer push is opened, sets no content view, clears the stored last-seen time
 * of the offer modal on resume and then finishes. Injection happens in onCreate, the write is
 * subscribed in onResume, and onPause disposes the subscription, so a pause before the write
 * settles leaves the activity open until it resumes and subscribes again.
 */
package sns.payments.offers.push

import android.app.Activity
import android.os.Bundle
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.wondrous.sns.data.SettingsRepository
import javax.inject.Inject
import sns.payments.offers.getPaymentOfferComponent

internal class PaymentOfferPushActivity : Activity() {

    private val disposables = CompositeDisposable()

    @Inject
    lateinit var settingsRepository: SettingsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate so settingsRepository is ready before onResume reads it.
        getPaymentOfferComponent()
                .inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // when the push is opened, clear the time the offer modal was last seen

        val completable = settingsRepository.setLongSetting("payment-offer-modal-last-seen-time", null)
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
        // Success and error both call finish; onErrorComplete already turns a failed write into
        // completion, so the activity closes once the write settles either way.
        val observer = CallbackCompletableObserver({ finish() }, { finish() })
        completable.subscribe(observer)
        disposables.addDisposable(observer)
    }

    companion object
}
