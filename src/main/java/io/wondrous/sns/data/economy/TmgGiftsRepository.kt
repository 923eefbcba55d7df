package io.wondrous.sns.data.economy

import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.api.tmg.economy.media.ImageSize
import io.wondrous.sns.api.tmg.economy.model.ConsumablesResponseItem
import io.wondrous.sns.api.tmg.economy.model.LiveGift
import io.wondrous.sns.api.tmg.economy.model.UnlockablesResponseItem
import io.wondrous.sns.api.tmg.live.TmgLiveApi
import io.wondrous.sns.api.tmg.live.request.SendLiveGiftRequest
import io.wondrous.sns.api.tmg.live.request.UseConsumableProductRequest
import io.wondrous.sns.api.tmg.profile.TmgProfileApi
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.consumables.ActivatedConsumable
import io.wondrous.sns.data.consumables.ConsumablesBoostType
import io.wondrous.sns.data.consumables.ConsumablesProduct
import io.wondrous.sns.data.consumables.ConsumablesProductCategory
import io.wondrous.sns.data.consumables.ConsumablesProductCategoryType
import io.wondrous.sns.data.model.GestureProduct
import io.wondrous.sns.data.model.GestureProductData
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.data.model.ProductVerbiage
import io.wondrous.sns.data.model.SnsProductPromotion
import io.wondrous.sns.data.model.UnlockableProduct
import io.wondrous.sns.data.model.UnlockableProductData
import io.wondrous.sns.data.model.UnlockableProductState
import io.wondrous.sns.data.model.UserInventory
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.model.gifts.SendLimitation
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.tmg.converter.TmgConverter
import retrofit2.HttpException
import java.text.NumberFormat
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps only gifts whose freeOffer is set, in the map's iteration order.
 */
fun filterVisibleGifts(products: LinkedHashMap<*, TmgGift>): ArrayList<TmgGift> {
    return products.values.filterTo(arrayListOf()) { it.freeOffer }
}

fun filterEnabledGifts(map: Map<*, TmgGift>): ArrayList<TmgGift> {
    return map.values.filterTo(arrayListOf(), TmgGift::purchasable)
}

/**
 * Keeps products with no Limited limitation, and Limited ones only while count is above zero.
 */
fun filterSendableProducts(list: List<VideoGiftProduct>): ArrayList<VideoGiftProduct> {
    return list.filterTo(arrayListOf()) { product ->
        val limitation = product.getSendLimitation()
        limitation !is SendLimitation.Limited || limitation.count > 0
    }
}

fun findProductById(id: String, products: ArrayList<Product>): Product? {
    return products.firstOrNull { it.id == id }
}

/**
 * The gifts of the gateway: the live gift catalog (one catalog, tagged with the source it is shown
 * in), gift orders, the boosts and unlockables catalogs and boost orders. Balances that an order
 * reports are handed to [economy]; a catalog loaded once answers the synchronous look-ups.
 */
class TmgGiftsRepository(
    private val liveApi: TmgLiveApi,
    private val profileApi: TmgProfileApi,
    private val realtimeApi: RealtimeApi,
    private val economy: SnsHostEconomy?,
    private val imageSize: ImageSize,
    private val yearClass: Int,
    private val currency: String?
) : GiftsRepository {

    private val numberFormat = NumberFormat.getIntegerInstance()

    private val reloads = BehaviorSubject.createDefault(Unit)

    private val loaded = ConcurrentHashMap<GiftSource, LinkedHashMap<String, TmgGift>>()

    private val boostSkus = ConcurrentHashMap<String, String>()

    /** The earned diamonds of the signed-in user, from the counters of the profile. */
    override val diamondBalance: Observable<Long> = reloads
        .switchMapSingle { profileApi.getProfile("me") }
        .map { it.counters?.lifeTimeDiamonds ?: 0L }

    private fun catalog(source: GiftSource): Single<LinkedHashMap<String, TmgGift>> =
        loaded[source]?.let { Single.just(it) } ?: giftPage(source, "", LinkedHashMap())
            .doOnSuccess { loaded[source] = it }

    /** Follows the catalog's cursor until the last page. */
    private fun giftPage(
        source: GiftSource,
        cursor: String,
        gifts: LinkedHashMap<String, TmgGift>
    ): Single<LinkedHashMap<String, TmgGift>> =
        liveApi.api.getGiftsCatalog(currency, null, cursor).flatMap { response ->
            val body = response.body() ?: return@flatMap Single.error(HttpException(response))
            body.items.forEach { gifts[it.productId] = toGift(it, source) }
            val next = body.nextCursor
            if (next.isNullOrEmpty() || body.items.isEmpty()) Single.just(gifts) else giftPage(source, next, gifts)
        }

    private fun toGift(gift: LiveGift, source: GiftSource) = TmgGift(
        gift, imageSize, numberFormat, yearClass, SnsProductPromotion.DEFAULT, source, ProductVerbiage.SEND
    )

    override fun sendGift(
        transactionId: UUID,
        productId: String,
        recipientNetwork: String,
        recipientId: String,
        broadcastId: String?,
        destination: String?,
        price: CurrencyAmount
    ): Single<SendGiftResult> =
        order(transactionId, SendLiveGiftRequest(productId, recipientId, broadcastId, destination, null), price.amount.toLong())

    override fun sendGift(broadcastId: String, productId: String, customText: String, recipientId: String?): Single<SendGiftResult> {
        val price = getProduct(productId)?.purchaseValue?.amount?.toLong() ?: 0L
        return order(UUID.randomUUID(), SendLiveGiftRequest(productId, recipientId, broadcastId, null, customText), price)
    }

    private fun order(transactionId: UUID, request: SendLiveGiftRequest, price: Long): Single<SendGiftResult> =
        liveApi.api.sendLiveGift(transactionId, request)
            .onErrorResumeNext { e: Throwable -> Single.error(liveApi.errorConverter.convertThrowable(e)) }
            .map { response ->
                SendGiftResult(response.status, response.balances.orEmpty().map {
                    CurrencyBalance(it.currency, it.balance.toLong())
                })
            }
            .doOnSuccess { economy?.onTransaction(-price, ArrayList(it.balances)) }

    override fun getGifts(source: GiftSource): Observable<List<VideoGiftProduct>> =
        reloads.switchMapSingle { catalog(source) }.map { filterEnabledGifts(it) }

    override val freeGifts: Single<List<VideoGiftProduct>>
        get() = catalog(GiftSource.VIDEO).map { filterVisibleGifts(it) }

    override fun getGift(source: GiftSource, productId: String): Single<VideoGiftProduct> =
        catalog(source).map { it[productId] ?: throw NoSuchElementException(productId) }

    override fun getGift(productId: String): VideoGiftProduct? = loaded[GiftSource.VIDEO]?.get(productId)

    override fun getVideoCallGift(productId: String): VideoGiftProduct? = loaded[GiftSource.VIDEO_CHAT]?.get(productId)

    override fun getProduct(productId: String): VideoGiftProduct? =
        GiftSource.values().firstNotNullOfOrNull { loaded[it]?.get(productId) }

    override fun getActivatedConsumables(userId: String): Flowable<ActivatedConsumable> =
        realtimeApi.events("/general/user/$userId")
            .map { it.message }
            .filter { it.get("type")?.takeIf { type -> type.isJsonPrimitive }?.asString == BOOST_ACTIVATED }
            .map { message: JsonObject ->
                ActivatedConsumable(
                    message.get("sku")?.asString.orEmpty(),
                    true,
                    message.get("boostDuration")?.takeIf { !it.isJsonNull }?.asLong ?: 0L
                )
            }

    override fun fetchConsumableProducts(inventory: UserInventory, baseUrl: String): Observable<List<ConsumablesProduct>> =
        boostPage("", ArrayList()).map { items ->
            items.filter { it.productSku in inventory.skus }.map { toConsumable(it, inventory.getCount(it.productSku), baseUrl) }
        }.toObservable()

    private fun boostPage(cursor: String, items: ArrayList<ConsumablesResponseItem>): Single<List<ConsumablesResponseItem>> =
        liveApi.api.getBoostsCatalog(cursor).flatMap { page ->
            items.addAll(page.items)
            page.items.forEach { boostSkus[it.productSku] = it.productId }
            val next = page.nextCursor
            if (next.isNullOrEmpty() || page.items.isEmpty()) Single.just(items) else boostPage(next, items)
        }

    private fun toConsumable(item: ConsumablesResponseItem, quantity: Int, baseUrl: String): ConsumablesProduct {
        val details = item.details
        val categoryType = when {
            "streamer" in item.categories -> ConsumablesProductCategoryType.STREAMER
            "viewer" in item.categories -> ConsumablesProductCategoryType.VIEWER
            else -> ConsumablesProductCategoryType.NOT_DEFINED
        }
        return ConsumablesProduct(
            item.productId, item.productSku, item.name, details.description, item.categories.toSet(),
            ConsumablesProductCategory.BOOSTS, categoryType,
            if (details.duration != null) ConsumablesBoostType.TIMED else ConsumablesBoostType.FLAT,
            item.requiresAny.toSet(), details.amount, details.duration, details.multiplier, SnsProductPromotion.DEFAULT,
            CurrencyAmount(item.purchase.currency, item.purchase.price),
            CurrencyAmount(item.exchange.currency, item.exchange.price),
            numberFormat.format(item.purchase.price.toDouble()),
            baseUrl + details.productImageUrl.orEmpty(),
            quantity, details.isMultiUse
        )
    }

    override fun useBoost(productId: String, count: Int): Completable =
        liveApi.api.useConsumableProduct(UUID.randomUUID(), UseConsumableProductRequest(productId, "live", null, count))
            .onErrorResumeNext { e: Throwable -> Single.error(liveApi.errorConverter.convertThrowable(e)) }
            .ignoreElement()

    override fun giftsAndReloadNewGift(): Observable<Result<List<GestureProduct>>> =
        unlockablePage("gestures", "", ArrayList())
            .map<Result<List<GestureProduct>>> { items ->
                Result.success(items.mapNotNull { item ->
                    item.details.tags.firstNotNullOfOrNull { TmgConverter.toGestureType(it) }
                        ?.let { GestureProductData(it, toUnlockable(item)) }
                })
            }
            .onErrorReturn { Result.failure(it) }
            .toObservable()

    override fun refresh() {
        loaded.clear()
        reloads.onNext(Unit)
    }

    override fun getFeedbackId(productSku: String): String? = boostSkus[productSku]

    override fun getMysteryGiftBatches(source: GiftSource): Single<VideoGiftProduct> =
        catalog(source).map { gifts ->
            gifts.values.firstOrNull { it.getOptions().hasOptions } ?: throw NoSuchElementException("mystery gift")
        }

    override fun getUnlockables(tab: String): Observable<List<UnlockableProduct>> =
        unlockablePage(tab, "", ArrayList()).map { items -> items.map { toUnlockable(it) } }.toObservable()

    private fun unlockablePage(
        category: String,
        cursor: String,
        items: ArrayList<UnlockablesResponseItem>
    ): Single<List<UnlockablesResponseItem>> =
        liveApi.api.getProductCatalog(category, cursor, null).flatMap { page ->
            items.addAll(page.items)
            val next = page.nextCursor
            if (next.isNullOrEmpty() || page.items.isEmpty()) Single.just(items) else unlockablePage(category, next, items)
        }

    private fun toUnlockable(item: UnlockablesResponseItem): UnlockableProduct = with(item.details) {
        UnlockableProductData(
            item.productId,
            CurrencyAmount(item.purchase.currency, item.purchase.price),
            CurrencyAmount(item.exchange.currency, item.exchange.price),
            productImageUrl, item.productSku, displayName, productUrl, lockedProductImageUrl,
            liveDate, expirationDate, tags.toSet(), item.requiresAny.toSet(),
            sortWeight = item.sortWeight,
            isPurchasable = item.purchasable,
            state = if (item.unlocked == true) UnlockableProductState.UNLOCKED else UnlockableProductState.LOCKED,
            pathToDownloadedSource = null,
            humanReadableCost = numberFormat.format(item.purchase.price.toDouble())
        )
    }

    private companion object {
        /** The realtime message type of an activated streamer boost. */
        const val BOOST_ACTIVATED = "streamer.boost-activated"
    }
}
