package io.wondrous.sns.api.tmg.economy.adapter

import fe.l_2
import giftassets.GiftUrl
import io.wondrous.sns.api.tmg.economy.model.TmgGiftOption

class GiftOptionInstanceCreator(val tmgGiftUrl: GiftUrl) : l_2<TmgGiftOption> {

    /**
     * Each call builds a new TmgGiftOption that shares the GiftUrl given to this creator.
     */
    override fun createInstance() = TmgGiftOption(tmgGiftUrl)
}
