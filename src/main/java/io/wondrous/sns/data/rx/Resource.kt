package io.wondrous.sns.data.rx

/**
 * A value or an error from a source, tagged with the origin of that source.
 */
sealed class Resource<T> {

    /**
     * Type of origins to statically identify sources which vend values.
     */
    enum class Type {
        /**
         * The same origin tags both values and errors, so consumers can tell which origin failed.
         */
        Local,
        Remote
    }

    /**
     * Result wrapper type for resource values.
     */
    data class Value<T>(val value: T, val type: Type) : Resource<T>()

    /**
     * Wrapper type for resource errors.
     */
    data class Error<T>(val exception: Throwable, val type: Type) : Resource<T>()

}
