/*
 * Builds chat reward data from the chat placement config. The cached free gift named by that
 * config is zipped with the primary provider and the purchase status. The result is a provider and
 * gift pair that errors unless the user has purchased. A separate chain turns the same config into
 * tooltip data for LiveData, with a disabled fallback on any error.
 */
package io.wondrous.sns.rewards

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.meetme.util.androidx.lifecycle.LiveDataUtils

import io.reactivex.Single
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.PurchaseInfoRepository
import io.wondrous.sns.data.RewardRepository
import io.wondrous.sns.data.model.VideoGiftProduct

import sns.rewards.RewardProvider
import com.meetme.util.time.SnsClock as Clock
import javax.inject.Inject

class ChatRewardedVideoViewModel @Inject constructor(
    application: Application,
    rewardRepository: RewardRepository,
    giftRepository: GiftsRepository,
    purchaseInfoRepository: PurchaseInfoRepository,
    appSpecifics: SnsAppSpecifics,
    private val clock: Clock
) : RewardsViewModel(application, rewardRepository, appSpecifics) {

    private val providerGifts: Single<Pair<RewardProvider, VideoGiftProduct>>

    private val providerGiftLiveData = MutableLiveData<Pair<RewardProvider, VideoGiftProduct>>()


    val rewardDataLiveData: LiveData<RewardTooltipData>

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        val chatPlacementConfig = rewardsConfig
            .map { it.getRewardPlacementConfig("chat") }
        // first throws if no free gift has the configured id, and that error flows into every
        // chain built on freeGiftOffer. cache shares one result between the chains that use it.
        val freeGiftOffer = Single.zip(
            giftRepository.freeGifts,
            chatPlacementConfig
        ) { gifts, placementConfig ->
            gifts.first { it.id == placementConfig.giftId }
        }.cache()

        appSpecifics.chatState
        val purchaseData = RewardMenuUtils.getPurchaseStatus(purchaseInfoRepository)
        // The gift value is ignored, but it must still succeed for the zip to emit. When
        // hasPurchased is false, the throw turns the Single into an error.
        val provider = Single.zip(
            primaryProvider,
            freeGiftOffer,
            purchaseData
        ) { videoProvider, _, hasPurchased ->
            if (hasPurchased) {
                videoProvider
            } else {
                throw IllegalStateException("Rewarded video is only offered after a purchase.")
            }
        }

        providerGifts = Single.zip(provider, freeGiftOffer) { videoProvider, gift ->
            Pair(videoProvider, gift)
        }

        // clock.now() is read when the config emits, which stamps the tooltip with the time it was
        // built.
        val chatRewards = chatPlacementConfig
            .map { placementConfig ->
                RewardTooltipData(placementConfig.isEnabled, placementConfig.cooldown, clock.now())
            }
            .onErrorReturn { RewardTooltipData(false, 0, 0) }
        rewardDataLiveData =
            LiveDataUtils.toLiveData(chatRewards.toFlowable())
    }
}
