/*
 * Koin module registering Firebase token storage, the token fetcher and a token source, each as
 * one shared instance.
 */
package de.calrivex.firebase.di

import de.calrivex.firebase.FirebaseTokenWrapper
import de.calrivex.firebase.FirebaseTokenWrapperImpl
import de.calrivex.firebase.source.FirebaseTokenSource
import de.calrivex.firebase.source.FirebaseTokenSourceImpl
import de.calrivex.firebase.storage.FirebaseTokenStorage
import de.calrivex.firebase.storage.FirebaseTokenStorageImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val firebaseModule = module {

    single<FirebaseTokenStorage> { FirebaseTokenStorageImpl(androidContext()) }

    single<FirebaseTokenWrapper> { FirebaseTokenWrapperImpl() }

    // Each get() is resolved from the loaded modules by the type of the matching constructor
    // parameter.
    single<FirebaseTokenSource> { FirebaseTokenSourceImpl(get(), get()) }

}
