package cache

import io.reactivex.Maybe

/**
 * Keeps one value for [ttlMillis] after it is set; [get] is empty once it has expired.
 */
class ExpiringCache<T>(private val ttlMillis: Long) {

    @Volatile
    private var entry: Pair<T, Long>? = null

    fun set(value: T) {
        entry = value to System.currentTimeMillis() + ttlMillis
    }

    fun clear() {
        entry = null
    }

    /**
     * Read on subscription, so a subscriber sees the value as it is then.
     */
    fun get(): Maybe<T> = Maybe.defer {
        entry?.takeIf { System.currentTimeMillis() < it.second }?.let { Maybe.just(it.first) } ?: Maybe.empty()
    }

    class Factory {
        fun <T> create(ttlMillis: Long): ExpiringCache<T> = ExpiringCache(ttlMillis)
    }
}
