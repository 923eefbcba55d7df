/*
 * Suspending factory: each call to invoke builds a new JsBridge for the stored context through
 * createJsBridge.
 */
package de.renmezo.oasisplayer.player_api.environemnt

import android.content.Context
import de.renmezo.oasisjsbridge.JsBridge

class DefaultJsBridgeProvider(val context: Context) : suspend () -> JsBridge {
    override suspend fun invoke(): JsBridge {
        return createJsBridge(context)
    }
}
