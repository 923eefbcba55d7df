package io.wondrous.sns.broadcast.service

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.f_2
import com.meetme.broadcast.BroadcastService

/**
 * A receiver whose connection follows the provider's connect and disconnect calls, and also the
 * parent LifecycleOwner.
 */
open class StreamingServiceHolder(parent: LifecycleOwner) : StreamingServiceLifecycleReceiver() {

    private var service: BroadcastService? = null

    init {
        // Of the callbacks registered on the parent, only v does anything. It disconnects, which
        // also clears the held service.
        parent.lifecycle.a(
            object : f_2 {
                override fun b(owner: LifecycleOwner) {
                }

                override fun e(owner: LifecycleOwner) {
                }

                override fun f(owner: LifecycleOwner) {
                }

                override fun p(owner: LifecycleOwner) {
                }

                override fun t(owner: LifecycleOwner) {
                }

                override fun v(owner: LifecycleOwner) {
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
