/*
 * Gifts menu view model for the video gift source that also ties the menu to the viewer onboarding
 * flow. It watches the first product of the first tab and treats it as the free onboarding gift
 * when it is flagged as one. Clicks on the free-gift overlay select that gift, and
 * isFreeGiftActive reports the cooldown use case's availability whenever the gift appears.
 * Onboarding status updates clear an onboarding selection once onboarding finishes. onCleared
 * disposes both subscriptions and then clears the use case.
 */
package io.wondrous.sns.economy

import androidx.lifecycle.LiveData
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.config.GiftsConfig
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.economy.TmgGiftsSortHelper
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.liveonboarding.viewer.cooldown.ViewerFirstGiftCooldownUseCase
import io.wondrous.sns.liveonboarding.viewer.cooldown.ViewerOnboardingState
import com.meetme.util.time.SnsClock as Clock
import java.util.Optional
import javax.inject.Inject

/**
 * Gifts menu whose gifts are sent from the [GiftSource.VIDEO] source.
 */
class VideoGiftsMenuViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    private val viewerFirstGiftCooldownUseCase: ViewerFirstGiftCooldownUseCase,
    giftsRepository: GiftsRepository,
    inventoryRepository: InventoryRepository,
    giftsSortHelper: TmgGiftsSortHelper,
    economyManager: EconomyManager,
    economy: SnsHostEconomy,
    snsFeatures: SnsFeatures,
    clock: Clock,
) : AbstractGiftsMenuViewModel(
    giftsRepository, configRepository, inventoryRepository, giftsSortHelper, economyManager, economy,
    snsFeatures, clock
) {
    override val menuCategory: Observable<List<String>>
        get() = configRepository.giftsConfig.map(GiftsConfig::liveGiftTabs)

    override val giftSource: GiftSource
        get() = GiftSource.VIDEO

    val onFreeGiftOnOverlayClick: PublishSubject<Unit> = PublishSubject.create()

    val onFreeGiftSubscription: Disposable

    val isFreeGiftActive: LiveData<Boolean>

    val onboardingSubscription: Disposable

    init {
        // The first onboarding gift of the menu, shared between subscribers
        val onboardingGift = purchasableMenuData
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .map { Optional.ofNullable(it.products.firstOrNull()) }
            .filter { it.isPresent }
            .filter { it.get().isOnboardingGift }
            .replay(1)
            .refCount()

        // withLatestFrom drops clicks that arrive before any onboarding gift has been emitted;
        // after that, each click selects the latest gift.
        onFreeGiftSubscription = onFreeGiftOnOverlayClick
            .withLatestFrom(
                onboardingGift,
                BiFunction { _: Unit, gift: Optional<LockableVideoGiftProduct> ->
                    updateSelectProduct(gift.get())
                }
            )
            .subscribe()

        // Emits only when the onboarding gift emits, carrying the latest availability; a gift that
        // arrives before any availability value is dropped.
        isFreeGiftActive = LiveDataUtils.toLiveDataStream(
            onboardingGift.withLatestFrom(
                viewerFirstGiftCooldownUseCase.freeGiftAvailability,
                BiFunction { _: Optional<LockableVideoGiftProduct>, isActive: Boolean ->
                    isActive
                }
            )
        )

        // Status may arrive on an io thread, which is why the handler uses postValue instead of
        // setValue.
        onboardingSubscription = viewerFirstGiftCooldownUseCase.onboardingStatus
            .subscribeOn(Schedulers.io())
            .subscribe(this::onOnboardingStatusUpdate)
    }

    override fun onCleared() {
        onFreeGiftSubscription.dispose()
        onboardingSubscription.dispose()
        viewerFirstGiftCooldownUseCase.clear()
        super.onCleared()
    }

    /** Once the viewer onboarding is over, its free gift stays selected no longer. */
    private fun onOnboardingStatusUpdate(state: ViewerOnboardingState) {
        // Sets null directly on selectedProduct, because the overridden updateSelectProduct
        // ignores null.
        if (state == ViewerOnboardingState.FINISHED && selectedProduct.value?.isOnboardingGift == true) {
            selectedProduct.postValue(null)
        }
    }

    /**
     * A null selection is ignored here. An onboarding gift notifies the cooldown use case before
     * the parent stores the selection.
     */
    override fun updateSelectProduct(giftSelected: LockableVideoGiftProduct?) {
        if (giftSelected != null) {
            if (giftSelected.isOnboardingGift) {
                viewerFirstGiftCooldownUseCase.onOnboardingGiftSelected()
            }
            super.updateSelectProduct(giftSelected)
        }
    }
}
