// Stand-in for funktionale's Option (org.funktionale:funktionale-option), which no registry here
// serves: only the members the live library calls (Some, None, isDefined, get).
package org.funktionale.option

sealed class Option<out T> {

    abstract fun isDefined(): Boolean

    abstract fun get(): T

    data class Some<out T>(val t: T) : Option<T>() {
        override fun isDefined(): Boolean = true

        override fun get(): T = t
    }

    object None : Option<Nothing>() {
        override fun isDefined(): Boolean = false

        override fun get(): Nothing = throw NoSuchElementException("None.get")
    }
}
