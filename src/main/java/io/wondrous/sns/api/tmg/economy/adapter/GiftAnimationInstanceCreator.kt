package io.wondrous.sns.api.tmg.economy.adapter

import com.google.gson.InstanceCreator
import giftassets.GiftUrl
import io.wondrous.sns.api.tmg.economy.model.TmgGiftAnimation

class GiftAnimationInstanceCreator(val tmgGiftUrl: GiftUrl) : InstanceCreator<TmgGiftAnimation> {

    /**
     * Each call builds a new TmgGiftAnimation that shares the GiftUrl given to this creator.
     */
    override fun createInstance() = TmgGiftAnimation(tmgGiftUrl)
}
