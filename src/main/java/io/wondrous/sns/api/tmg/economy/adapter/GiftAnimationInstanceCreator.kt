package io.wondrous.sns.api.tmg.economy.adapter

import com.google.gson.InstanceCreator
import io.wondrous.sns.api.tmg.economy.media.MediaUrlResolver
import io.wondrous.sns.api.tmg.economy.model.TmgGiftAnimation

class GiftAnimationInstanceCreator(val tmgGiftUrl: MediaUrlResolver) : InstanceCreator<TmgGiftAnimation> {

    /**
     * Each call builds a new TmgGiftAnimation that shares the MediaUrlResolver given to this creator.
     */
    override fun createInstance(type: java.lang.reflect.Type) = TmgGiftAnimation(tmgGiftUrl)
}
