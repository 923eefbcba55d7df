/*
 * Base delegate that registers its holder under the owner in LazyRegistry on each read, then
 * resolves the value through the subclass.
 */
package com.meetme.util.android

import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal abstract class LazyReadOnlyProperty<out T : View?> : ReadOnlyProperty<Any, T> {

    private val lazyHolder = Lazy<T>()

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        // On an owner's first read, adds a LazyResetObserver to the fragment's view lifecycle or
        // the owner's own lifecycle; other owners get no observer.
        val lazyList = LazyRegistry.lazyByOwner.getOrPut(thisRef) {
            val lifecycle = if (thisRef is Fragment) {
                thisRef.viewLifecycleOwner.lifecycle
            } else if (thisRef is LifecycleOwner) {
                thisRef.lifecycle
            } else {
                null
            }

            lifecycle?.addObserver(LazyResetObserver(thisRef))

            mutableListOf()
        }
        // The identity check keeps each holder listed only once, however often it is read.
        if (lazyList.none { it === lazyHolder }) lazyList.add(lazyHolder)
        return resolveValue(thisRef, property)
    }

    protected abstract fun resolveValue(thisRef: Any, property: KProperty<*>): T
}
