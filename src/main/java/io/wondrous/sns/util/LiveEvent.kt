package io.wondrous.sns.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A [MutableLiveData] for one-off events (a message, an error, a signal): each value set reaches
 * each observer at most once, and an observer that comes later (say after a rotation) does not get
 * the last event again.
 */
open class LiveEvent<T> : MutableLiveData<T>() {

    private val wrappers = ArrayList<EventObserver<in T>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = EventObserver(observer)
        wrappers.add(wrapper)
        super.observe(owner, wrapper)
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        val wrapper = EventObserver(observer)
        wrappers.add(wrapper)
        super.observeForever(wrapper)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.firstOrNull { it === observer || it.observer === observer } ?: return
        wrappers.remove(wrapper)
        super.removeObserver(wrapper)
    }

    @MainThread
    override fun setValue(value: T?) {
        wrappers.forEach { it.pending = true }
        super.setValue(value)
    }

    private class EventObserver<T>(val observer: Observer<T>) : Observer<T> {
        var pending = false

        override fun onChanged(value: T) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
