package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.consumables.ActivatedConsumable
import io.wondrous.sns.data.consumables.ConsumablesProduct
import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.economy.SendGiftResult
import io.wondrous.sns.data.model.GestureProduct
import io.wondrous.sns.data.model.UnlockableProduct
import io.wondrous.sns.data.model.UserInventory
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.rx.Result
import java.util.UUID

/**
 * The gift catalogs of the live library (video, battles, video chat), sending gifts, and the
 * consumables and unlockables that are bought with the same currency.
 */
interface GiftsRepository {

    /** Sends [productId] to a user outside a broadcast; [destination] names where it was sent from. */
    fun sendGift(
        transactionId: UUID,
        productId: String,
        recipientNetwork: String,
        recipientId: String,
        clientGiftId: String,
        destination: String?,
        price: CurrencyAmount
    ): Single<SendGiftResult>

    /** Sends [productId] to the broadcaster of [broadcastId], with its customization text, if any. */
    fun sendGift(broadcastId: String, productId: String, customText: String, recipientId: String?): Single<SendGiftResult>

    /** The sendable gifts of [source]; emits again after each [refresh]. */
    fun getGifts(source: GiftSource): Observable<List<VideoGiftProduct>>

    /** The diamonds that the signed-in user earned with gifts. */
    val diamondBalance: Observable<Long>

    /** The video gifts that are offered for free. */
    val freeGifts: Single<List<VideoGiftProduct>>

    fun getGift(source: GiftSource, productId: String): Single<VideoGiftProduct>

    /** A video gift that was loaded already, or null. */
    fun getGift(productId: String): VideoGiftProduct?

    /** A video chat gift that was loaded already, or null. */
    fun getVideoCallGift(productId: String): VideoGiftProduct?

    /** A gift of any source that was loaded already, or null. */
    fun getProduct(productId: String): VideoGiftProduct?

    /** The consumables (boosts) that [userId] activates from now on. */
    fun getActivatedConsumables(userId: String): Flowable<ActivatedConsumable>

    /** The consumable products that [inventory] holds, their images under [baseUrl]. */
    fun fetchConsumableProducts(inventory: UserInventory, baseUrl: String): Observable<List<ConsumablesProduct>>

    fun useBoost(productId: String, count: Int): Completable

    /** The gestures catalog, loaded again on each subscription. */
    fun giftsAndReloadNewGift(): Observable<Result<List<GestureProduct>>>

    /** Reloads the gift catalogs. */
    fun refresh()

    /** The feedback id of the product with [productSku], or null. */
    fun getFeedbackId(productSku: String): String?

    /** The mystery gift of [source]: the gift whose options are its batches. */
    fun getMysteryGiftBatches(source: GiftSource): Single<VideoGiftProduct>

    /** The unlockable products of the catalog [tab]. */
    fun getUnlockables(tab: String): Observable<List<UnlockableProduct>>
}
