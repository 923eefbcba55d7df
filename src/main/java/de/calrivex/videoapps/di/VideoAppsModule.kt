/*
 * Registers the video-apps feature's objects with Koin; each single is created once, on first
 * request, and then shared by everything that asks for its type.
 */
package de.calrivex.videoapps.di

import de.calrivex.videoapps.mapper.VideoAppsMapper
import de.calrivex.videoapps.mapper.VideoAppsMapperImpl
import de.calrivex.videoapps.router.VideoAppsRouter
import de.calrivex.videoapps.router.VideoAppsRouterImpl
import de.calrivex.videoapps.source.VideoAppsSource
import de.calrivex.videoapps.source.VideoAppsSourceImpl
import de.calrivex.videoapps.usecase.QueryVideoAppsDialog
import de.calrivex.videoapps.usecase.RequestVideoAppsDialog
import de.calrivex.videoapps.usecase.VideoAppsDialogShown
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val videoAppsModule = module {
    // Bound under the interface type, so requests for VideoAppsSource receive this one
    // implementation.
    single<VideoAppsSource> { VideoAppsSourceImpl() }

    single { QueryVideoAppsDialog(get()) }
    single { RequestVideoAppsDialog(get()) }
    single { VideoAppsDialogShown(get()) }

    // Uses the application context, which lives as long as this singleton; androidApplication()
    // fails unless Koin was started with an Android context.
    single<VideoAppsRouter> {
        VideoAppsRouterImpl(
            androidApplication().applicationContext,
            get()
        )
    }

    single<VideoAppsMapper> { VideoAppsMapperImpl() }
}
