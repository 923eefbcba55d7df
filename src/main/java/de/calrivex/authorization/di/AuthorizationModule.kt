/*
 * Koin module that wires the authorization feature's view model, data layer and use cases. Each
 * get() is resolved by the constructor parameter's type when the object is first requested, so
 * every requested type must be bound in a loaded module. Only the coroutine dispatcher is looked
 * up by a name qualifier rather than by type alone.
 */
package de.calrivex.authorization.di

import android.content.Context
import de.calrivex.authorization.data.AuthorizationRepository
import de.calrivex.authorization.data.AuthorizationRepositoryImpl
import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.authorization.data.mira.MiraWrapperImpl
import de.calrivex.authorization.data.sevenpass.AuthStateManager
import de.calrivex.authorization.data.sevenpass.AuthStateManagerImpl
import de.calrivex.authorization.data.sevenpass.AuthorizationServiceWrapper
import de.calrivex.authorization.data.sevenpass.AuthorizationServiceWrapperImpl
import de.calrivex.authorization.data.source.AuthorizationSource
import de.calrivex.authorization.data.source.AuthorizationSourceImpl
import de.calrivex.authorization.domain.usecase.FinishLogIn
import de.calrivex.authorization.domain.usecase.LogOut
import de.calrivex.authorization.domain.usecase.QueryAuthorizationStatus
import de.calrivex.authorization.ui.AuthResultViewModel
import de.calrivex.core.api.ApiKeyRetriever
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Modul that specifies the creation of Authorization's parts
 */
public val authorizationModule: Module = module {
    // The view model is scoped to its owner, so a configuration change reuses the same instance
    // rather than building a new one.
    viewModel {
      AuthResultViewModel(
        backgroundDispatcher = get(named("BACKGROUND_DISPATCHER")),
        queryAuthorizationStatus = get(),
        queryUser = get(),
        finishLogIn = get(),
        saveUserData = get(),
        base64Encoder = get(),
        queryWasPermissionRequested = get(),
        permissionRequested = get()
      )
    }

    // The activity Context is passed in as a parameter when resolving; each resolution gets its own
    // wrapper, so none keeps an earlier, destroyed activity.
    factory<AuthorizationServiceWrapper> { (context: Context) -> AuthorizationServiceWrapperImpl(context, get()) }
    // The client id is read once, when this singleton is first created; every later caller shares
    // that instance and value.
    single<MiraWrapper> { MiraWrapperImpl(get(), get(), ApiKeyRetriever.getMiraClientId()) }
    single<AuthorizationRepository> { AuthorizationRepositoryImpl(get(), get(), get()) }
    single<AuthorizationSource> { AuthorizationSourceImpl(get(), get()) }
    single<AuthStateManager> { AuthStateManagerImpl(get()) }
    // Use cases are singletons, so all view models that resolve them share one instance.
    single { FinishLogIn(get(), get()) }
    single { QueryAuthorizationStatus(get()) }
    single { LogOut(get()) }
  }
