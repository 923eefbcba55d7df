/*
 * Registers a lazily built plugin at app startup through androidx.startup and depends on no other
 * initializers. The plugin holds one features extension, which declares live verification as a
 * feature the app supports.
 */
package com.selvetor.verification.feature

import android.content.Context
import androidx.startup.Initializer
import sns.plugins.internal.SnsPluginBuilder
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeaturesExtension
import sns.plugins.registerPluginLazy

internal class VerificationFeatureInitializer : Initializer<Any> {

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) = context.registerPluginLazy {
        SnsPluginBuilder()
            .apply {
                registerExtension(
                    SnsFeaturesExtension.Descriptor,
                    SnsFeaturesExtension(SnsFeature.LIVE_VERIFICATION)
                )
            }
            .build()
    }
}
