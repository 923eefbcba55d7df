/*
 * Wires the permissions feature into Koin: storage built from the Android context, a source over
 * that storage, and two use cases over the source, each registered as one shared instance.
 */
package de.calrivex.permissions.di

import de.calrivex.permissions.domain.usecase.PermissionRequested
import de.calrivex.permissions.domain.usecase.QueryWasPermissionRequested
import de.calrivex.permissions.source.PermissionSourceImpl
import de.calrivex.permissions.source.PermissionsSource
import de.calrivex.permissions.storage.PermissionsStorage
import de.calrivex.permissions.storage.PermissionsStorageImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val permissionsModule = module {
    // androidContext() needs Koin to have been started with an Android context.
    single<PermissionsStorage> { PermissionsStorageImpl(context = androidContext()) }
    single<PermissionsSource> { PermissionSourceImpl(permissionsStorage = get()) }

    single { QueryWasPermissionRequested(permissionsSource = get()) }
    single { PermissionRequested(permissionsSource = get()) }
}
