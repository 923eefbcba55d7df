package cache

/**
 * Keeps one value until it is cleared or replaced; [get] is only for a cache that [hasValue].
 */
class MaybeObjectCache<T : Any> {

    @Volatile
    private var value: T? = null

    fun hasValue(): Boolean = value != null

    fun get(): T = checkNotNull(value) { "The cache holds no value" }

    fun set(value: T) {
        this.value = value
    }

    fun clear() {
        value = null
    }

    class Factory {
        fun <T : Any> create(): MaybeObjectCache<T> = MaybeObjectCache()
    }
}
