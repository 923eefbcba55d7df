/*
 * Maps classes to a fixed instance, a per-lookup factory or a caching factory. A caching factory's
 * first product is stored as the instance. All lookups run under a lock on the locator. A stored
 * instance is found before any factory, and per-lookup factories are checked before caching ones.
 * While started is true, each new Restartable product is started as it is created. stopAll stops
 * only stored instances.
 */
package de.renmezo.oasisplayer.oasisui.servicelocator

import de.renmezo.oasisplayer.oasisui.Restartable

/**
 * Simple service locator implementation.
 */
class ServiceLocator {

    /**
     * Factories that build a new object on every lookup. Their products are never tracked.
     */
    private val factories = mutableMapOf<Class<*>, (ServiceLocator) -> Any>()
    /**
     * Factories that run once. Their product is then kept in instances.
     */
    private val cachingFactories = mutableMapOf<Class<*>, (ServiceLocator) -> Any>()
    /**
     * Holds registered objects and cached factory products. These are the only objects that
     * stopAll stops.
     */
    internal val instances = mutableMapOf<Class<*>, Any>()

    /**
     * When this is true, every Restartable built by a factory is started before it is returned.
     */
    internal var started = false

    /**
     * A registered instance overrides any factory for the same class, because lookups check
     * instances first.
     */
    fun <T : Any> register(clazz: Class<T>, instance: T) {
        instances[clazz] = instance
    }

    inline fun <reified T : Any> registerFactory(noinline factory: (ServiceLocator) -> T, cacheInstance: Boolean = false) =
            registerFactory(T::class.java, factory, cacheInstance)

    fun <T : Any> registerFactory(clazz: Class<T>, factory: (ServiceLocator) -> T, cacheInstance: Boolean) {
        if (cacheInstance) {
            cachingFactories[clazz] = factory
        } else {
            factories[clazz] = factory
        }
    }

    /**
     * Registers a factory whose instance is built once, on first use, and kept.
     */
    fun <T : Any> singleton(clazz: Class<T>, factory: ServiceLocator.() -> T) = registerFactory(clazz, factory, true)

    /**
     * Registers a factory that builds a new instance for every lookup.
     */
    fun <T : Any> prototype(clazz: Class<T>, factory: ServiceLocator.() -> T) = registerFactory(clazz, factory, false)

    /**
     * Keys are exact Class objects. Asking for a supertype does not find an object registered
     * under a subtype.
     */
    inline fun <reified T : Any> get(): T = getOrNull<T>() ?: throw IllegalStateException("Instance or factory for type `${T::class.java.name}` doesn't exist.")

    inline fun <reified T : Any> getOrNull(): T? = getOrNull(T::class.java)

    operator fun <T : Any> get(clazz: Class<T>): T = getOrNull(clazz)
            ?: throw IllegalStateException("Instance or factory for type `${clazz.name}` doesn't exist.")

    fun <T : Any> getOrNull(clazz: Class<T>): T? {
        synchronized(this) {
            // An absent key and a missing instance look the same here, so the code goes on to the
            // factories.
            if (instances[clazz] == null) {
                val factory = factories[clazz]
                if (factory != null) {
                    // Prototype products are returned without being stored, so stopAll never stops
                    // them.
                    return (factory(this)).apply {
                        if (started && this is Restartable) {
                            start()
                        }
                    } as T
                }
                // Returns null when the class has no instance and no factory of either kind.
                val cachingFactory = cachingFactories[clazz] ?: return null
                return (cachingFactory(this)).apply {
                    if (started && this is Restartable) {
                        start()
                    }
                    // The product is stored, so every later lookup returns this same object.
                    instances[clazz] = this
                } as T
            }
            return instances[clazz] as T
        }
    }

    fun stopAll() {
        synchronized(this) {
            // After one stop, further calls do nothing until started is set again.
            if (started) {
                started = false
                instances.values.mapNotNull {
                    it as? Restartable
                }.forEach {
                    it.stop()
                }
            }
        }
    }
}
