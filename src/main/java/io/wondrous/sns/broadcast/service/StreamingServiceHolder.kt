package io.wondrous.sns.broadcast.service

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import com.meetme.broadcast.BroadcastService

/**
 * A receiver whose connection follows the provider's connect and disconnect calls, and also the
 * parent LifecycleOwner.
 */
open class StreamingServiceHolder(parent: LifecycleOwner) : StreamingServiceLifecycleReceiver() {

    private var service: BroadcastService? = null

    init {
        // Of the callbacks registered on the parent, only onDestroy does anything. It disconnects, which
        // also clears the held service.
        parent.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    disconnect()
                }
            }
        )
    }

    final override fun attach(service: BroadcastService) {
        this.service = service
    }

    final override fun detach() {
        this.service = null
    }
}
