package com.selvetor.safety

import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.wondrous.sns.data.config.SafetyConfig

/** The pledge's feature flag. */
internal class ChallengeToggleMapper : Function<SafetyConfig, Boolean> {
    override fun apply(config: SafetyConfig) = config.isPledgeEnabled
}

/** How long after the start the pledge waits before it is shown. */
internal class StartTimeMapper : Function<SafetyConfig, Long> {
    override fun apply(config: SafetyConfig) = config.pledgeDelayAfterRegMs
}

/** Adds a clicked page to the pages seen so far. */
internal class Accumulator : BiFunction<LinkedHashSet<SafetyPledgePage>, SafetyPledgePage, LinkedHashSet<SafetyPledgePage>> {
    override fun apply(seen: LinkedHashSet<SafetyPledgePage>, page: SafetyPledgePage) = LinkedHashSet(seen).apply { add(page) }
}

/** True while a page of the pledge was not clicked through. */
internal class Showing : BiFunction<List<SafetyPledgePage>, LinkedHashSet<SafetyPledgePage>, Boolean> {
    override fun apply(pages: List<SafetyPledgePage>, seen: LinkedHashSet<SafetyPledgePage>) = !seen.containsAll(pages)
}

/** Once every page was seen, the pledge is remembered as seen. */
internal class Unseen(private val interstitial: SafetyPledgeInterstitial) : Consumer<Boolean> {
    override fun accept(showing: Boolean) {
        if (!showing) interstitial.markSeen()
    }
}

/** The pledge shows while it has pages and one of them is left. */
internal class Showable : BiFunction<Int, Boolean, Boolean> {
    override fun apply(pageCount: Int, showing: Boolean) = pageCount > 0 && showing
}
