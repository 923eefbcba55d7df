package io.wondrous.sns.api.tmg.economy.adapter

import com.google.gson.InstanceCreator
import giftassets.GiftUrl
import io.wondrous.sns.api.tmg.economy.model.TmgGiftOption

class GiftOptionInstanceCreator(val tmgGiftUrl: GiftUrl) : InstanceCreator<TmgGiftOption> {

    /**
     * Each call builds a new TmgGiftOption that shares the GiftUrl given to this creator.
     */
    override fun createInstance() = TmgGiftOption(tmgGiftUrl)
}
