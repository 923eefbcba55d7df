package util

import com.meetme.util.time.SnsClock
import io.reactivex.Maybe

/**
 * Holds one value, empty until [put]. The value does not expire: the holder is dropped and a new
 * one made instead (the caller's [clock] is kept, unread).
 */
class ValueHolder<T : Any>(@Suppress("unused") private val clock: SnsClock) {

    @Volatile
    private var value: T? = null

    fun get(): T? = value

    fun put(value: T) {
        this.value = value
    }

    /** The value held when subscribed to, or empty. */
    fun asMaybe(): Maybe<T> = Maybe.fromCallable { value }
}
