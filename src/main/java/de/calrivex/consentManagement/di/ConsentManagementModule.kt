/*
 * Declares a Koin module that binds consent management as singletons: the library's
 * ConsentManager, a wrapper that combines it with the application, an application-wide coroutine
 * scope, PublishConsentState and AnalyticsWrapper, plus a ConsentStateSource and the
 * QueryConsentState and PublishConsentState use cases.
 */
package de.calrivex.consentManagement.di

import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.consentManagement.client.ConsentManagementWrapper
import de.calrivex.consentManagement.client.ConsentManagementWrapperImpl
import de.calrivex.consentManagement.source.ConsentStateSource
import de.calrivex.consentManagement.source.ConsentStateSourceImpl
import de.calrivex.consentManagement.useCase.PublishConsentState
import de.calrivex.consentManagement.useCase.QueryConsentState
import de.renmezo.cmp.library.ConsentLibrary
import de.renmezo.cmp.library.ConsentManager
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module

val consentManagementModule = module {
    single<ConsentManager> { ConsentLibrary.provideConsentManager() }
    // Singles are built on first request, so PublishConsentState is resolved only then and
    // declaration order inside the module does not matter.
    single<ConsentManagementWrapper> {
        ConsentManagementWrapperImpl(
            androidApplication(),
            get<ConsentManager>(),
            get<CoroutineScope>(named("APPLICATION_SCOPE")),
            get<PublishConsentState>(),
            get<AnalyticsWrapper>(),
        )
    }
    single<ConsentStateSource> { ConsentStateSourceImpl() }
    // get() takes its type from the constructor parameter.
    single { QueryConsentState(get()) }
    single { PublishConsentState(get()) }
}
