/*
 * Checks IncompatibleFeatureUseCase against a config repository built with
 * java.lang.reflect.Proxy. The repository's only answered method returns one live config, and that
 * config's only answered method returns two action buttons. Any other call on either throws
 * UnsupportedOperationException, so the use case is shown to need nothing else.
 */
package io.wondrous.sns.broadcast.unsupported

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.LiveActionButton
import io.wondrous.sns.data.config.LiveConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/**
 * A feature of a broadcast is incompatible by the live config's action buttons; backgrounds and
 * face masks always are.
 */
class IncompatibleFeatureUseCaseTest {

    private val liveConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LiveConfig::class.java)) { _, method, _ ->
        if (method.name == "getActionButtons") listOf(LiveActionButton("polls", 7), LiveActionButton("goals", null))
        else throw UnsupportedOperationException(method.name)
    } as LiveConfig

    private val useCase = IncompatibleFeatureUseCase(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
        if (method.name == "getLiveConfig") Observable.just(liveConfig) else throw UnsupportedOperationException(method.name)
    } as ConfigRepository)

    @Test
    fun `the message of a feature comes from its action button, 0 without one`() {
        // background and facemask give 3 with no button involved. polls takes its button's 7,
        // goals' null value gives 0, and battles, with no button at all, gives 0.
        assertEquals(
            listOf(3, 3, 7, 0, 0),
            listOf("background", "facemask", "polls", "goals", "battles").map { useCase.incompatibilityFor(it).blockingFirst() }
        )
    }
}
