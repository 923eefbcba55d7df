package io.wondrous.sns.livebonus

import io.reactivex.Observable
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.promotion.Promotion
import io.wondrous.sns.data.model.promotion.PromotionStatus
import io.wondrous.sns.nextdate.marquee.NextDateTab

/** The live feed tab on screen and the next-date tab chosen in it. */
data class TabState(val liveFeedTab: LiveFeedTab, val nextDateTab: NextDateTab)

/** What the live bonus badge shows from: the search bar, the tabs and whether the bonus is on. */
data class LiveBonusInternalState(val isSearchVisible: Boolean, val tabState: TabState, val isLiveBonusActive: Boolean)

/** Whether the live bonus promotion is running. */
fun Promotion.createLiveBonusInfo(): Observable<Boolean> = Observable.just(status == PromotionStatus.ACTIVE)

/** The popup of an available bonus: the watch time it asks, its credits, and first time while not yet running. */
fun Promotion.toShowLiveBonusInfo() = ShowLiveBonusAvailableInfo(requiredDurationMs, awardAmount, status != PromotionStatus.ACTIVE)
