/*
 * Registers a Koin definition that builds ProfileViewModel from use cases, utilities and a
 * background dispatcher that come from other modules. Each dependency is looked up by type, except
 * the dispatcher, which is looked up under the "BACKGROUND_DISPATCHER" qualifier. A new view model
 * is built on every request, so no state is shared between injections.
 */
package de.calrivex.profile.di

import de.calrivex.appsettings.domain.usecase.QueryAppSettings
import de.calrivex.appsettings.domain.usecase.SaveAppSettings
import de.calrivex.authorization.domain.usecase.LogOut
import de.calrivex.configuration.domain.usecase.QueryConfiguration
import de.calrivex.configuration.domain.usecase.SaveConfiguration
import de.calrivex.configuration.domain.usecase.SetConfigurationMenuUnlocked
import de.calrivex.core.utils.base64encoding.Base64Encoder
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.permissions.domain.usecase.PermissionRequested
import de.calrivex.permissions.domain.usecase.QueryWasPermissionRequested
import de.calrivex.profile.ui.ProfileViewModel
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.user.domain.usecase.QueryUserCreditBalance
import de.calrivex.user.domain.usecase.QueryUserDiamondBalance
import de.calrivex.user.domain.usecase.SaveUserData
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The module takes effect only once it is loaded into the Koin application together with the
 * modules that define these dependencies.
 */
val profileModule = module {
    // With factory rather than single, each get() or injection builds a new instance, and a
    // missing dependency throws when this factory runs rather than at startup.
    factory {
        // Arguments are passed by name, so their order need not match the constructor's.
        ProfileViewModel(
            backgroundDispatcher = get<CoroutineDispatcher>(named("BACKGROUND_DISPATCHER")),
            queryUser = get<QueryUser>(),
            queryCountryLocation = get<QueryCountryLocation>(),
            queryConfiguration = get<QueryConfiguration>(),
            queryAppSettings = get<QueryAppSettings>(),
            queryUserCreditBalance = get<QueryUserCreditBalance>(),
            queryUserDiamondBalance = get<QueryUserDiamondBalance>(),
            queryWasPermissionRequested = get<QueryWasPermissionRequested>(),
            logOutCommand = get<LogOut>(),
            saveUserData = get<SaveUserData>(),
            saveConfigurationCommand = get<SaveConfiguration>(),
            setConfigurationMenuUnlockedCommand = get<SetConfigurationMenuUnlocked>(),
            saveAppSettings = get<SaveAppSettings>(),
            base64Encoder = get<Base64Encoder>(),
            dateUtils = get<DateUtils>(),
            permissionRequested = get<PermissionRequested>(),
            queryLiveInteractionData = get<QueryLiveInteractionData>(),
            liveInteractionBarViewStateMapper = get<LiveInteractionBarViewStateMapper>(),
        )
    }
}
