package de.calrivex.appupdate.di

import de.calrivex.appupdate.utils.AppUpdateUtils
import de.calrivex.appupdate.utils.AppUpdateUtilsImpl
import org.koin.dsl.module

val appUpdateModule = module {

    // One shared instance is enough, since the implementation keeps no state between calls.
    single<AppUpdateUtils> {
        AppUpdateUtilsImpl()
    }
}
