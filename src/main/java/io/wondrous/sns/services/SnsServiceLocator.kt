package io.wondrous.sns.services

/**
 * Holds the live library's services by their class. A service is registered as an instance, as a
 * lazily created instance or as a provider; callers waiting with [whenRegistered] are told when
 * their class is registered.
 */
class SnsServiceLocator {

    /**
     * Implemented by the application so that [AndroidServiceLocator] finds its locator.
     */
    interface Provider {
        fun provideServiceLocator(): SnsServiceLocator
    }

    private val providers = mutableMapOf<Class<*>, javax.inject.Provider<*>>()
    private val waiting = mutableMapOf<Class<*>, MutableList<(javax.inject.Provider<*>) -> Unit>>()

    fun <T> register(type: Class<T>, service: T) {
        registerProvider(type, javax.inject.Provider { service })
    }

    fun <T> registerLazy(type: Class<T>, initializer: () -> T) {
        val service = lazy(initializer)
        registerProvider(type, javax.inject.Provider { service.value })
    }

    fun <T> registerProvider(type: Class<T>, provider: javax.inject.Provider<out T?>) {
        val callbacks = synchronized(this) {
            providers[type] = provider
            waiting.remove(type)
        }
        callbacks?.forEach { it(provider) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(type: Class<T>): T? {
        val provider = synchronized(this) { providers[type] }
        return provider?.get() as T?
    }

    fun <T> requireService(type: Class<T>): T =
        getService(type) ?: throw IllegalStateException("${type.name} is not registered in the SnsServiceLocator")

    fun <T> get(type: Class<T>): T = requireService(type)

    /**
     * Runs [callback] with the provider of [type] now if it is registered, else once it is.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> whenRegistered(type: Class<T>, callback: (javax.inject.Provider<T>) -> Unit) {
        val provider = synchronized(this) {
            providers[type].also { registered ->
                if (registered == null) {
                    waiting.getOrPut(type) { mutableListOf() }.add { callback(it as javax.inject.Provider<T>) }
                }
            }
        }
        provider?.let { callback(it as javax.inject.Provider<T>) }
    }
}
