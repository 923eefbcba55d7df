/*
 * Returns the first non-null destination from the wrapped adapters, in order and lazily, unlike
 * the composite adapter, which asks every adapter and combines their results.
 */
package io.wondrous.sns.push.router

class WaterfallPushDestinationAdapter(private val adapters: Collection<SnsPushDestinationAdapter>) : SnsPushDestinationAdapter {

    constructor(vararg adapters: SnsPushDestinationAdapter) : this(adapters.asList())

    override fun createDestination(destination: String): SnsPushDestination? {
        return adapters.asSequence()
                .mapNotNull { it.createDestination(destination) }
                .firstOrNull()
    }
}
