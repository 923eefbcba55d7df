package io.wondrous.sns.mysterywheel

import androidx.lifecycle.ViewModel
import au.a_2
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.model.gifts.GiftSource

class MysteryWheelDropRateViewModel(
    private val repo: GiftsRepository
) : ViewModel() {

    data class Product(
        val source: GiftSource,
        val id: String
    )

    private val productSubject = a_2.c<Product>()

    val errors: Observable<Throwable>

    val dropRates: Observable<List<MysteryWheelDropRateItem>>

    val isLimited: Observable<Boolean>

    val sendCount: Observable<Int>

    init {
        /**
         * switchMapSingle drops a fetch still running when a new product arrives, and
         * replay(1).refCount() lets errors and gift share one request.
         */
        val results = productSubject
            .switchMapSingle {
                repo.getMysteryGiftBatches(it.source)
                    .subscribeOn(Schedulers.io())
            }
            .toResults()
            .replay(1)
            .refCount()

        val gift = results.successData()
            .replay(1)
            .refCount()

        errors = results.errorsOf()

        dropRates = gift
            .map { videoGift ->
                val options = videoGift.options.sortedBy { it.exchangePrice }
                // Weights 1 and 3 give 25 and 75; if every weight is 0, the float division yields
                // NaN.
                val totalWeight = options.sumOf { it.weight }
                options.map { MysteryWheelDropRateItem(it.name, it.weight * 100f / totalWeight) }
            }

        val sendLimitation = gift
            .map { it.sendLimitation }
            .replay(1)
            .refCount()

        isLimited = sendLimitation.map { it.isLimited }

        /**
         * The count reported is 0 whenever sending is not limited.
         */
        sendCount = sendLimitation.map { if (it.isLimited) it.count else 0 }
    }
}
