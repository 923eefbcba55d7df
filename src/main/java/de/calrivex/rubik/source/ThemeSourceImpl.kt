/*
 * Fetches the design tokens from the theme API and turns them into a map of themes, parsing each
 * entry's default primary UI and on-UI hex colors. The fetching flow is passed to exponentialRetry
 * with an empty map, then shared with SharingStarted.Eagerly. Every theme() call maps that same
 * shared flow, so all callers see one map rather than starting their own fetch.
 */
package de.calrivex.rubik.source

import de.calrivex.core.utils.exponentialRetry
import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.coreUi.utils.parseHexColor
import de.calrivex.rubik.api.ThemeApi
import de.calrivex.rubik.model.DesignColors
import de.calrivex.rubik.model.DesignTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

internal class ThemeSourceImpl(
    private val themeApi: ThemeApi
) : ThemeSource {
    /**
     * With replay set to 2, a collector that subscribes late still receives recent maps instead of
     * waiting for a new emission.
     */
    private val themes: SharedFlow<Map<String, DesignTheme>> =
        flow {
            val tokens = themeApi.getDesignTokens()
            // Each token key becomes the theme id, so theme() only finds a theme when the key
            // matches its suffixed lookup form.
            tokens.mapValues {
                DesignTheme(
                    id = it.key,
                    colors = DesignColors(
                        primaryUi = parseHexColor(it.value.colors.primaryColors.primaryUiColors.defaultColor),
                        primaryOnUi = parseHexColor(it.value.colors.primaryColors.primaryOnUiColors.defaultColor)
                    )
                )
            }.let { emit(it) }

        }
            .exponentialRetry(emptyMap())
            .shareReplayLatest(
                sharingStarted = SharingStarted.Eagerly,
                replay = 2
            )

    // Themes are keyed by id plus a "-light" suffix; unknown ids fall back to the defaults
    override fun theme(themeId: String): Flow<DesignTheme> =
        themes.map { it[themeId + "-light"] ?: DesignTheme.defaults }
}
