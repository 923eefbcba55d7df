package io.wondrous.sns.api.tmg.economy.adapter

import fe.l_2
import giftassets.GiftUrl
import io.wondrous.sns.api.tmg.economy.model.TmgGiftAnimation

class GiftAnimationInstanceCreator(val tmgGiftUrl: GiftUrl) : l_2<TmgGiftAnimation> {

    /**
     * Each call builds a new TmgGiftAnimation that shares the GiftUrl given to this creator.
     */
    override fun createInstance() = TmgGiftAnimation(tmgGiftUrl)
}
