package io.wondrous.sns

import com.meetme.utils.rxjava.EmptyCompletableObserver
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.model.VideoGiftProduct

/**
 * The battle gift menu of the right streamer's side of [fragment]'s battle: a gift picked there is a
 * vote for that streamer; the result is not waited for.
 */
internal class RightStreamerGiftListener(private val fragment: BroadcastFragment) : ChatCallbacks {

    override fun onGiftSelected(product: VideoGiftProduct) {
        val battle = fragment.currentBattle() ?: return
        fragment.battlesRepository.voteForBattler(battle.battleId, battle.secondStreamer.userId, product.id)
            .subscribeOn(Schedulers.io())
            .subscribe(EmptyCompletableObserver())
    }
}
