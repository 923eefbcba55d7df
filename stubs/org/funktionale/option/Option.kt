// Stand-in for funktionale's Option (org.funktionale:funktionale-option), which no registry here
// serves: only the members the live library calls (Some, None, empty, isDefined, isEmpty, get,
// orNull, getOrElse, toOption).
package org.funktionale.option

sealed class Option<out T> {

    abstract fun isDefined(): Boolean

    fun isEmpty(): Boolean = !isDefined()

    abstract fun get(): T

    fun orNull(): T? = if (isDefined()) get() else null

    data class Some<out T>(val t: T) : Option<T>() {
        override fun isDefined(): Boolean = true

        override fun get(): T = t
    }

    object None : Option<Nothing>() {
        override fun isDefined(): Boolean = false

        override fun get(): Nothing = throw NoSuchElementException("None.get")
    }

    companion object {
        fun <T> empty(): Option<T> = None
    }
}

inline fun <T> Option<T>.getOrElse(default: () -> T): T = if (isDefined()) get() else default()

fun <T> T?.toOption(): Option<T> = if (this != null) Option.Some(this) else Option.None
