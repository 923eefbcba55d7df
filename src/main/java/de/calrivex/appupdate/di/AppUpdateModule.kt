package de.calrivex.appupdate.di

import de.calrivex.appupdate.utils.AppUpdateUtils
import de.calrivex.appupdate.utils.AppUpdateUtilsImpl
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appUpdateModule = module {

    // One shared instance is enough, since the implementation keeps no state between calls.
    single<AppUpdateUtils> {
        AppUpdateUtilsImpl()
    }

    // The store's in-app update service, asked for the update info on each app start.
    single<AppUpdateManager> { AppUpdateManagerFactory.create(androidContext()) }
}
