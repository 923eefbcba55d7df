package io.wondrous.sns.api.tmg.economy.adapter

import com.google.gson.InstanceCreator
import io.wondrous.sns.api.tmg.economy.media.MediaUrlResolver
import io.wondrous.sns.api.tmg.economy.model.TmgGiftOption

class GiftOptionInstanceCreator(val tmgGiftUrl: MediaUrlResolver) : InstanceCreator<TmgGiftOption> {

    /**
     * Each call builds a new TmgGiftOption that shares the MediaUrlResolver given to this creator.
     */
    override fun createInstance(type: java.lang.reflect.Type) = TmgGiftOption(tmgGiftUrl)
}
