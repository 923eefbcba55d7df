package io.wondrous.sns.broadcast.service

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import com.meetme.broadcast.BroadcastService

/**
 * A receiver whose connection follows the provider's connect and disconnect calls, and also the
 * parent LifecycleOwner.
 */
open class StreamingServiceHolder(parent: LifecycleOwner) : StreamingServiceLifecycleReceiver() {

    var service: BroadcastService? = null
        private set

    /** Completes (on the main thread) once a service is connected, at once when one is. */
    fun awaitConnection(): Completable = Completable.create { emitter ->
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) = emitter.onComplete()
        }
        lifecycle.addObserver(observer)
        emitter.setCancellable { lifecycle.removeObserver(observer) }
    }.subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())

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
