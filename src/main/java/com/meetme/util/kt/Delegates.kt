package com.meetme.util.kt

import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object Delegates {
    /**
     * A [Number] delegate that only increases for the life of the owning object.
     */
    fun incrementalNonNull(initialValue: Number): ReadWriteProperty<Any?, Number?> {
        return IncrementalProperty(initialValue)
    }

    /**
     * A [Number] delegate that only takes values greater than the current one (a null start takes
     * the first non-null value); other writes are ignored.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Number?> incremental(initialValue: T): ReadWriteProperty<Any?, T> =
        NullableIncrementalProperty(initialValue) as ReadWriteProperty<Any?, T>

    /**
     * A delegate that keeps the first non-null value written to it; later writes are ignored.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> once(initialValue: T): ReadWriteProperty<Any?, T> =
        OnceProperty(initialValue) as ReadWriteProperty<Any?, T>

    /**
     * The same as [Lazy], except is not thread safe.
     */
    fun <T> unsafeLazy(initializer: () -> T): UnsafeLazyImpl<T> {
        return UnsafeLazyImpl(initializer)
    }

    /**
     * Sentinel that tells "not computed yet" apart from a computed null.
     */
    private object UNINITIALIZED_VALUE

    open class UnsafeLazyImpl<T>(initializer: () -> T) : Lazy<T>, Serializable, ReadWriteProperty<Any?, T> {
        private var initializer: (() -> T)? = initializer
        private var _value: Any? = UNINITIALIZED_VALUE

        /**
         * Setting before the first read means the initializer never runs.
         */
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            _value = value
        }

        override val value: T
            get() {
                if (_value === UNINITIALIZED_VALUE) {
                    _value = initializer!!()
                    // Dropped after the first run so whatever it captured can be collected.
                    initializer = null
                }
                return _value as T
            }

        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return value
        }

        override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

        /**
         * Does not force initialization.
         */
        override fun toString(): String =
            if (isInitialized()) value.toString() else "Lazy value not initialized yet."
    }
}
