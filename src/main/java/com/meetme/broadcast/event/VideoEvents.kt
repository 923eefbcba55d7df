package com.meetme.broadcast.event

import com.meetme.broadcast.event.internal.EventEmitter

import com.meetme.broadcast.BroadcastService

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * Events corresponding to those triggered by an implementation of [io.agora.rtc.IRtcEngineEventHandler].
 */
open class VideoEvents internal constructor(service: BroadcastService, debugging: Boolean) : Disposable {

    /**
     * Holds one cancel action per subscription to events, so that clearing it cancels every
     * upstream subscription at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The events triggered by the Agora engine, shared between all subscribers.
     */
    val events: Flowable<StreamingEvent> = Flowable.create<StreamingEvent>(EventEmitter(service, debugging), BackpressureStrategy.BUFFER)
            .share()
            // Each subscription is cancelled when this instance is disposed.
            .doOnSubscribe { subscription -> compositeDisposable.add(Disposables.fromAction(subscription::cancel)) }

    final override fun dispose() {
        // clear() cancels the tracked subscriptions but keeps the composite open, so later
        // subscriptions are still tracked and cancelled by the next dispose.
        compositeDisposable.clear()
    }

    final override fun isDisposed(): Boolean = compositeDisposable.isDisposed
}
