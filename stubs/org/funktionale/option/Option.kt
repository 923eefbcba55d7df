// Stand-in for org.funktionale.option.Option (funktionale-option, which no registry here serves):
// a value that is either present (Some) or absent (None), with the members the project calls.
package org.funktionale.option

sealed class Option<out T> {

    object None : Option<Nothing>()

    data class Some<out T>(val t: T) : Option<T>()

    fun isDefined(): Boolean = this is Some

    fun isEmpty(): Boolean = this is None

    /** The value; throws [NoSuchElementException] on [None]. */
    fun get(): T = when (this) {
        is Some -> t
        None -> throw NoSuchElementException("Option is empty")
    }

    fun orNull(): T? = (this as? Some)?.t

    inline fun <R> map(transform: (T) -> R): Option<R> = when (this) {
        is Some -> Some(transform(t))
        None -> None
    }

    inline fun filter(predicate: (T) -> Boolean): Option<T> = if (this is Some && predicate(t)) this else None

    inline fun <R> fold(ifEmpty: () -> R, some: (T) -> R): R = when (this) {
        is Some -> some(t)
        None -> ifEmpty()
    }

    companion object {
        @JvmStatic
        fun <T> empty(): Option<T> = None
    }
}

/** [Option.Some] for a non-null receiver, [Option.None] for null. */
fun <T> T?.toOption(): Option<T> = if (this != null) Option.Some(this) else Option.None

inline fun <T> Option<T>.getOrElse(default: () -> T): T = if (this is Option.Some) t else default()
