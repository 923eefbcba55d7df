/*
 * Registers providers for the live library's components with the Android service locator when the
 * app starts, through androidx startup. Most providers are lambdas that resolve SnsLive from the
 * given context only when they are invoked. The channel token manager is registered only if the
 * locator does not already return one, so an existing registration is kept. If no locator can be
 * found, nothing is registered and a warning is logged.
 */
package io.wondrous.sns.startup

import android.content.Context
import android.util.Log
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import androidx.startup.Initializer
import io.wondrous.sns.challenges.SnsChallengesComponent
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.di.DataComponent
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.profile.roadblock.ProfileRoadblockComponent
import io.wondrous.sns.services.AndroidServiceLocator
import providers.ChannelTokenManagerProvider
import providers.RechargeFlowComponentProvider
import sns.payments.recharge.RechargeFlowComponent
import sns.tags.di.TagsComponent

class SnsLiveLocatorInitializer : Initializer<Unit> {
    /**
     * With no dependencies declared, androidx startup does not need to run any other initializer
     * before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context) {
        val snsServiceLocator = AndroidServiceLocator.from(context)
        // AndroidServiceLocator.from may return null, and every registration below depends on the
        // locator being there.
        if (snsServiceLocator != null) {
            // Each provider reaches the live library through the same context passed to create.
            snsServiceLocator.registerProvider(SnsComponent::class.java) { SnsLive.from(context).component }
            snsServiceLocator.registerProvider(DataComponent::class.java) { SnsLive.from(context).repositories }
            snsServiceLocator.registerProvider(ProfileRoadblockComponent::class.java) { SnsLive.from(context).profileRoadblockComponent }
            snsServiceLocator.registerProvider(SnsChallengesComponent::class.java) { SnsLive.from(context).challengesComponent }
            snsServiceLocator.registerProvider(TagsComponent::class.java) { SnsLive.from(context).tagsComponent }
            // The check comes first so that a ChannelTokenManager already returned by the locator
            // is not replaced. The recharge flow provider below is registered without any such
            // check.
            if (snsServiceLocator.getService(ChannelTokenManager::class.java) == null) {
                snsServiceLocator.registerProvider(ChannelTokenManager::class.java, ChannelTokenManagerProvider(context))
            }
            snsServiceLocator.registerProvider(RechargeFlowComponent::class.java, RechargeFlowComponentProvider(context))
        } else {
            // Nothing is registered in this branch, so none of the components above can be looked
            // up through the locator.
            Log.w("SnsLive", "SnsServiceLocator is not found. Skip registering SNS Live components.")
        }
    }
}
