/*
 * Resolves dependencies by reflection: get builds a class from its @Inject constructor, resolve
 * turns each parameter type into a value by calling back into get, and inject fills fields the
 * same way. Only singletons are cached, by registering them in the locator.
 */
package io.wondrous.sns.di

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PromotionRepository
import io.wondrous.sns.data.di.DataComponent
import io.wondrous.sns.nextdate.datenight.DateNightStatusChecker
import io.wondrous.sns.nextdate.datenight.prefs.DateNightLiveTabAnimationPreference
import io.wondrous.sns.ui.livetab.LiveTabPlayAnimationBadgeState
import io.wondrous.sns.services.SnsServiceLocator
import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * The live library's object graph. Services come from the [SnsServiceLocator] by their class;
 * a class that is not registered there is built through its `@Inject` constructor, and kept in
 * the locator when it is a `@Singleton`. An injected `ViewModelProvider.Factory` builds view models
 * the same way. [inject] fills a target's `@Inject` fields, and its `@ViewModel` fields from the
 * target's own view model store.
 */
class SnsComponent(private val serviceLocator: SnsServiceLocator) {

    init {
        serviceLocator.register(ViewModelProvider.Factory::class.java, viewModelFactory())
    }

    fun <T> get(type: Class<T>): T {
        serviceLocator.getService(type)?.let { return it }
        val constructor = type.declaredConstructors.firstOrNull { it.isAnnotationPresent(Inject::class.java) }
            ?: throw IllegalStateException("No binding for ${type.name}: not in the SnsServiceLocator and no @Inject constructor")
        constructor.isAccessible = true
        val instance = type.cast(constructor.newInstance(*constructor.genericParameterTypes.map(::resolve).toTypedArray()))
        // Fields are injected before registering, so the cached singleton is complete; a class
        // without @Singleton is built anew on each call.
        inject(instance as Any)
        if (type.isAnnotationPresent(Singleton::class.java)) {
            serviceLocator.register(type, instance)
        }
        return instance
    }

    /**
     * The lookup is deferred to each call, so a type that is not registered gives a fresh object
     * every time.
     */
    fun <T> provider(type: Class<T>): Provider<T> = Provider { get(type) }

    /**
     * The repositories of the live library's data component.
     */
    val repositories: DataComponent
        get() = get(DataComponent::class.java)

    /**
     * Walks the runtime class and each superclass up to, but not including, Any, so private fields
     * declared in base classes are filled too.
     */
    fun inject(target: Any) {
        var type: Class<*>? = target.javaClass
        while (type != null && type != Any::class.java) {
            type.declaredFields.forEach { field ->
                when {
                    field.isAnnotationPresent(Inject::class.java) -> field.assign(target, resolve(field.genericType))
                    // Targets that are not ViewModelStoreOwner skip @ViewModel fields; for owners,
                    // ViewModelProvider returns the store's existing model of that class, so
                    // re-injecting one fragment reuses it.
                    field.isAnnotationPresent(com.selvetor.di.viewmodel.ViewModel::class.java) && target is ViewModelStoreOwner ->
                        @Suppress("UNCHECKED_CAST")
                        field.assign(target, ViewModelProvider(target, viewModelFactory()).get(field.type as Class<ViewModel>))
                }
            }
            type = type.superclass
        }
    }

    /**
     * Builds view models through [get].
     */
    fun viewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = get(modelClass)
    }

    fun fragmentComponentBuilder(): FragmentComponent.Builder = FragmentComponent.Builder(this)

    // the LIVE tab's dependencies (LiveTabFragment)
    val liveTabDependencyProvider get() = provider(PromotionRepository::class.java)
    val dateNightStatusCheckerProvider get() = provider(DateNightStatusChecker::class.java)
    val dateNightLiveTabAnimationPreferenceProvider
        get() = Provider { DateNightLiveTabAnimationPreference(get(SharedPreferences::class.java)) }
    val sharedDependencyProvider get() = provider(ConfigRepository::class.java)
    val liveTabPlayAnimationBadgeStateProvider get() = provider(LiveTabPlayAnimationBadgeState::class.java)

    private fun Field.assign(target: Any, value: Any?) {
        isAccessible = true
        set(target, value)
    }

    /**
     * A wildcard resolves its first upper bound. Provider<Foo> resolves on every call, and
     * Lazy<Foo> resolves once on first use. Other parameterized types drop their arguments, so
     * List<Foo> becomes get(List).
     */
    private fun resolve(type: Type): Any? = when (type) {
        is Class<*> -> get(type)
        is WildcardType -> resolve(type.upperBounds[0])
        is ParameterizedType -> {
            val argument = type.actualTypeArguments[0]
            when (type.rawType) {
                Provider::class.java -> Provider { resolve(argument) }
                dagger.Lazy::class.java -> lazy { resolve(argument) }.let { value -> dagger.Lazy { value.value } }
                else -> resolve(type.rawType)
            }
        }
        else -> throw IllegalArgumentException("Can't inject $type")
    }
}
