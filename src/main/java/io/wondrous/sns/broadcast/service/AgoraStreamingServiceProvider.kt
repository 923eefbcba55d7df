/*
 * Manages the Android BroadcastService for an activity: starting and stopping it, binding and
 * unbinding, and passing the bound instance to one receiver. bind stores the receiver and requests
 * a binding. The connection callback then sets a ChannelTokenManager from the activity's service
 * locator when one exists, stores the service and connects the receiver.
 */
package io.wondrous.sns.broadcast.service

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.annotation.RestrictTo
import com.meetme.broadcast.BroadcastService
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import com.meetme.broadcast.util.Region
import com.meetme.broadcast.util.Region.Companion.combineBits
import com.meetme.broadcast.DebugConfig
import io.wondrous.sns.services.AndroidServiceLocator

internal class AgoraStreamingServiceProvider(
    private val activity: Activity,
    private val isDebugging: Boolean,
    appId: String
) : StreamingServiceProvider {

    /**
     * True only after bindService succeeded, so unbind calls unbindService only in that case.
     */
    private var receiver: StreamingServiceReceiver? = null
    private var service: BroadcastService? = null
    private var isBound = false

    /**
     * One intent serves start, stop and bind; the regions extra holds the combined bits of the
     * listed regions, here only GLOBAL.
     */
    @RestrictTo
    private val serviceIntent = Intent(activity, BroadcastService::class.java)
        .putExtra("agoraAppId", appId)
        .putExtra(
            "agoraRegions",
            arrayOf(Region.GLOBAL).combineBits()
        )

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Throws if the binder is not a BroadcastService.LocalBinder or if its service is
            // null.
            val b = service as BroadcastService.LocalBinder
            val localService = b.service!!
            val serviceLocator = AndroidServiceLocator.from(activity)
            val tokenManager = serviceLocator?.getService(ChannelTokenManager::class.java)
            if (tokenManager != null) {
                if (isDebugging) {
                    Log.v(TAG_AGORA_PROVIDER, "ChannelTokenManager class found $tokenManager")
                }
                localService.viewModel.tokenManager = tokenManager
            }
            // The service is stored and configured before connect, so the receiver gets it with
            // its token manager already set.
            this@AgoraStreamingServiceProvider.service = localService
            receiver?.connect(localService)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // unbind() does not lead here and leaves the receiver and service fields as they are.
            receiver?.disconnect()
            service = null
        }
    }

    init {
        if (isDebugging) {
            DebugConfig.debugMode = true
            DebugConfig.verboseMode = true
            DebugConfig.streamVerificationEnabled = false
        }
    }

    override fun unbind(): StreamingServiceProvider = apply {
        if (isBound) {
            try {
                // Cleared first, so the flag stays false even if unbindService throws.
                isBound = false
                activity.unbindService(connection)
            } catch (t: Throwable) {
                if (isDebugging) {
                    Log.e(TAG_AGORA_PROVIDER, "Error unbinding service", t)
                }
            }
        }
    }

    override fun bind(receiver: StreamingServiceReceiver) = apply {
        this.receiver = receiver
        // The connection callback arrives later, not within this call.
        isBound = activity.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
    }

    override fun start() = apply {
        activity.startService(serviceIntent)
    }

    override fun stop() = apply {
        receiver?.disconnect()
        receiver = null
        // With a bound instance the service stops itself; otherwise stopService is sent through
        // the intent.
        val service = service
        if (service != null) {
            service.stopSelf()
            this.service = null
        } else {
            activity.stopService(serviceIntent)
        }
    }

    companion object {
        private const val TAG_AGORA_PROVIDER = "AgoraServiceProvider"
    }
}
