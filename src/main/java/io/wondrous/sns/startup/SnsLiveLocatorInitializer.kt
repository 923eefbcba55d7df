package io.wondrous.sns.startup

import android.content.Context
import android.util.Log
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import androidx.startup.Initializer
import io.wondrous.sns.challenges.SnsChallengesComponent
import io.wondrous.sns.data.di.DataComponent
import io.wondrous.sns.profile.roadblock.ProfileRoadblockComponent
import io.wondrous.sns.services.AndroidServiceLocator
import live.SnsLiveComponent
import providers.ChannelTokenManagerProvider
import providers.DataComponentProvider
import providers.ProfileRoadblockComponentProvider
import providers.RechargeFlowComponentProvider
import providers.SnsChallengesComponentProvider
import providers.SnsLiveComponentProvider
import providers.TagsComponentProvider
import sns.payments.recharge.RechargeFlowComponent
import sns.tags.di.TagsComponent

class SnsLiveLocatorInitializer : Initializer<Unit> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    /**
     * Registers every provider with the context; when no locator is found from it, nothing is
     * registered and only a warning is logged.
     */
    override fun create(context: Context) {
        val snsServiceLocator = AndroidServiceLocator.from(context)
        if (snsServiceLocator != null) {
            // Each provider is handed the same context passed to create.
            snsServiceLocator.registerProvider(SnsLiveComponent::class.java, SnsLiveComponentProvider(context))
            snsServiceLocator.registerProvider(DataComponent::class.java, DataComponentProvider(context))
            snsServiceLocator.registerProvider(ProfileRoadblockComponent::class.java, ProfileRoadblockComponentProvider(context))
            snsServiceLocator.registerProvider(SnsChallengesComponent::class.java, SnsChallengesComponentProvider(context))
            snsServiceLocator.registerProvider(TagsComponent::class.java, TagsComponentProvider(context))
            // Registered only when no ChannelTokenManager service exists yet, so one already
            // present is kept; the other providers are registered unconditionally.
            if (snsServiceLocator.getService(ChannelTokenManager::class.java) == null) {
                snsServiceLocator.registerProvider(ChannelTokenManager::class.java, ChannelTokenManagerProvider(context))
            }
            snsServiceLocator.registerProvider(RechargeFlowComponent::class.java, RechargeFlowComponentProvider(context))
        } else {
            Log.w("SnsLive", "SnsServiceLocator is not found. Skip registering SNS Live components.")
        }
    }
}
