/*
 * Turns a chosen gift product into observable streams of load errors, per-option drop rates and
 * send-limit state. Pushing a Product into productSubject fetches the mystery gift batches for its
 * source on the io scheduler and switches away from any earlier fetch still running. The results
 * are split into errors and the gift, and both are replayed so that one fetch serves every derived
 * stream and late subscribers get the latest value.
 */
package io.wondrous.sns.mysterywheel

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.model.gifts.SendLimitation
import javax.inject.Inject

class MysteryWheelDropRateViewModel @Inject constructor(
    private val repo: GiftsRepository
) : ViewModel() {

    data class Product(
        val source: GiftSource,
        val id: String
    )

    internal val productSubject = BehaviorSubject.create<Product>()

    val errors: Observable<Throwable>

    val dropRates: Observable<List<MysteryWheelDropRateItem>>

    val isLimited: Observable<Boolean>

    val sendCount: Observable<Int>

    init {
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
                val options = videoGift.getOptions().optionList.sortedBy { it.exchangePrice }
                // Weights 1 and 3 give the fractions 0.25 and 0.75 that the list shows as percents;
                // if every weight is 0, the float division yields NaN.
                val totalWeight = options.sumOf { it.weight }
                options.map { MysteryWheelDropRateItem(it.name, it.weight.toFloat() / totalWeight) }
            }

        /**
         * Shared so that isLimited and sendCount both read one mapping of the gift.
         */
        val sendLimitation = gift
            .map { it.getSendLimitation() }
            .replay(1)
            .refCount()

        isLimited = sendLimitation.map { it is SendLimitation.Limited }

        /**
         * An unlimited gift reports a count of 0, so read this together with isLimited.
         */
        sendCount = sendLimitation.map { if (it is SendLimitation.Limited) it.count else 0 }
    }
}
