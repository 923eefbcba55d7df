/*
 * Koin wiring for the media player: the info publisher and the scope holder are app-wide
 * singletons, while MediaPlayer is a scoped definition, so each scope instance gets its own
 * player, which is dropped when that scope closes.
 */
package de.calrivex.mediaPlayer.di

import de.calrivex.core.utils.ScopeHolder
import de.calrivex.mediaPlayer.data.publisher.VideoPlayerInfoPublisher
import de.calrivex.mediaPlayer.data.publisher.VideoPlayerInfoPublisherImpl
import de.calrivex.mediaPlayer.player.MediaPlayer
import de.calrivex.mediaPlayer.player.MediaPlayerImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val mediaPlayerModule = module {
    single<VideoPlayerInfoPublisher> { VideoPlayerInfoPublisherImpl() }

    scope(named(MEDIA_PLAYER_SCOPE)) {
        scoped<MediaPlayer> { MediaPlayerImpl(androidContext()) }
    }
    single<ScopeHolder> { MediaPlayerScopeHolder() }
}
