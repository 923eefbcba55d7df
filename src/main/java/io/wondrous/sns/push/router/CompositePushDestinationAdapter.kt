/*
 * Queries every wrapped adapter for a destination string and merges the non-null results into one
 * waterfall destination.
 */
package io.wondrous.sns.push.router

class CompositePushDestinationAdapter(adapters: Collection<SnsPushDestinationAdapter>) : SnsPushDestinationAdapter {

    val adapters = ArrayList(adapters)

    constructor(vararg adapters: SnsPushDestinationAdapter) : this(adapters.toList())

    override fun createDestination(destination: String): SnsPushDestination? {
        val destinations = adapters
                .mapNotNull { adapter -> adapter.createDestination(destination) }
        // No adapter recognized the string, so callers get null rather than an empty waterfall.
        return if (destinations.isEmpty()) {
            null
        } else {
            WaterfallPushDestination(destinations)
        }
    }

}
