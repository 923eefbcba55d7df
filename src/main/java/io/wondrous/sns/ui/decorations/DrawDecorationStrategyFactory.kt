/*
 * Picks the strategy that decorates a feed item, using the stream's metadata and the decorations
 * switched on for the list. Each kind is built once and kept in strategyCache, so repeated calls
 * for the same kind return the same instance. The checks run in a fixed priority order: trending
 * contest leader, featured, date night, blind date, next date, next guest, battles. The first
 * match wins; if none matches, no decoration is drawn.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import androidx.collection.ArrayMap
import io.wondrous.sns.data.model.VideoMetadata

class DrawDecorationStrategyFactory(
    internal val context: Context
) {

    /**
     * Keyed by the STRATEGY_KEY constants and filled lazily with one entry per kind. It is never
     * cleared, so each cached strategy keeps the context it was built with.
     */
    internal val strategyCache = ArrayMap<Int, DrawDecorationStrategy>()

    fun createStrategy(
        enabledDecorations: EnabledItemDecorations,
        metadata: VideoMetadata
    ): DrawDecorationStrategy {

        // A trending contest leader is drawn plain even when another mode is active and enabled.
        // For example, a featured stream that also leads a contest gets NoDecorStrategy.
        return if (metadata.isTrendingContestLeader) {
            strategyCache[STRATEGY_KEY_NONE] ?: NoDecorStrategy().also {
                strategyCache.put(STRATEGY_KEY_NONE, it)
            }

        } else if (enabledDecorations.isFeaturedEnabled && metadata.isFeaturedModeActivated) {
            // Each mode needs both the list switch and the stream flag. With featured enabled but
            // isFeaturedModeActivated false, the checks fall through to date night.
            strategyCache[STRATEGY_KEY_FEATURED] ?: FeaturedFrameDrawStrategy(context).also {
                strategyCache.put(STRATEGY_KEY_FEATURED, it)
            }

        } else if (enabledDecorations.isDateNightEnabled && metadata.isDateNightModeActivated) {
            strategyCache[STRATEGY_KEY_NEXT_DATE_NIGHT_FRAME] ?: DateNightFrameDrawStrategy(context).also {
                strategyCache.put(STRATEGY_KEY_NEXT_DATE_NIGHT_FRAME, it)
            }

        } else if (enabledDecorations.isBlindDateEnabled && metadata.isBlindDateModeActivated) {
            strategyCache[STRATEGY_KEY_BLIND_DATE] ?: BlindDateFrameDrawStrategy(context).also {
                strategyCache.put(STRATEGY_KEY_BLIND_DATE, it)
            }

        } else if (enabledDecorations.isNextDateEnabled && metadata.isNextDateGame) {
            strategyCache[STRATEGY_KEY_NEXT_DATE] ?: NextDateFrameDrawStrategy(context).also {
                strategyCache.put(STRATEGY_KEY_NEXT_DATE, it)
            }

        } else if (enabledDecorations.isNextGuestEnabled && metadata.isNextGuest) {
            strategyCache[STRATEGY_KEY_NEXT_GUEST] ?: NextGuestFrameDrawStrategy(context).also {
                strategyCache.put(STRATEGY_KEY_NEXT_GUEST, it)
            }
        } else if (enabledDecorations.isBattlesEnabled && metadata.isBattle) {
            strategyCache[STRATEGY_KEY_BATTLES] ?: BattlesFrameDrawStrategy(context).also {
                strategyCache.put(STRATEGY_KEY_BATTLES, it)
            }

        } else {
            // Shares the STRATEGY_KEY_NONE slot with the contest-leader branch, so both branches
            // return the same NoDecorStrategy instance.
            strategyCache[STRATEGY_KEY_NONE] ?: NoDecorStrategy().also {
                strategyCache.put(STRATEGY_KEY_NONE, it)
            }
        }
    }

    private companion object {
        /**
         * Keys only need to be distinct; the gaps in the numbering make no difference to lookup.
         */
        const val STRATEGY_KEY_NONE = 0
        const val STRATEGY_KEY_NEXT_DATE_NIGHT_FRAME = 1
        const val STRATEGY_KEY_BLIND_DATE = 2
        const val STRATEGY_KEY_NEXT_DATE = 3
        const val STRATEGY_KEY_FEATURED = 7
        const val STRATEGY_KEY_BATTLES = 8
        const val STRATEGY_KEY_NEXT_GUEST = 9
    }
}
