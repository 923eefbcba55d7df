/*
 * Manages the Koin scope that holds the MediaPlayer, always under one fixed scope id.
 */
package de.calrivex.mediaPlayer.di

import de.calrivex.core.utils.ScopeHolder
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class MediaPlayerScopeHolder : ScopeHolder, KoinComponent {
    private var scope: Scope? = null

    override fun closeScope() {
        scope?.close()
    }

    override fun getScope(): Scope {
        val koin = getKoin()
        // Reuses the scope already registered under the id, creates it only when none exists, and
        // keeps it for closeScope.
        return (
            koin.getScopeOrNull(MEDIA_PLAYER_SCOPE_ID)
                ?: koin.createScope(
                    MEDIA_PLAYER_SCOPE_ID,
                    named(MEDIA_PLAYER_SCOPE),
                )
            )
            .also { scope = it }
    }

    override fun createScope() {
        // Closing the held scope first frees the id, because Koin rejects creating a second scope
        // with an id already in use.
        closeScope()
        scope = getKoin().createScope(
            MEDIA_PLAYER_SCOPE_ID,
            named(MEDIA_PLAYER_SCOPE),
        )
    }
}
