/*
 * Keeps a concurrent, duplicate-free set of listeners of type T that subclasses share.
 */
package de.renmezo.oasisplayer.utils

import java.util.concurrent.CopyOnWriteArraySet

open class CallbackHolder<T> {
    val listeners = CopyOnWriteArraySet<T>()
}
