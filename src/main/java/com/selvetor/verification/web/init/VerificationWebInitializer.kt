/*
 * Registers two lazy factories in the Android service locator during androidx.startup
 * initialization, one under VerificationWebComponent and one under VerificationUiComponent. Each
 * factory reads the same five services from the locator and passes them to createWebComponent.
 * That method fills a VerificationWebComponentBuilder, checks every field and returns a
 * VerificationWebDependencies. The first factory returns that object as is. The second puts its
 * apiKey and repository into a VerificationComponent with a web navigator and a never-permitting
 * permission, then wraps that component and the context in a VerificationUiComponentImpl. create
 * itself only registers; all building happens inside the factory lambdas.
 */
package com.selvetor.verification.web.init

import android.content.Context
import androidx.startup.Initializer
import dagger.internal.Preconditions
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.permission.LiveVerificationPermission
import com.selvetor.verification.web.di.VerificationWebComponent
import com.selvetor.verification.web.di.VerificationWebComponentBuilder
import com.selvetor.verification.web.di.VerificationWebDependencies
import com.selvetor.verification.web.navigation.WebVerificationNavigator
import io.wondrous.sns.api.tmg.TmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.verification.TmgVerificationApi
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.di.DataComponent
import io.wondrous.sns.di.VerificationComponent
import io.wondrous.sns.di.VerificationComponentBuilder
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.verification.VerificationUiComponent
import io.wondrous.sns.verification.VerificationUiComponentBuilder
import io.wondrous.sns.verification.VerificationUiComponentImpl

/**
 * create returns Unit, so this initializer gives nothing to any initializer that lists it as a
 * dependency.
 */
class VerificationWebInitializer : Initializer<Unit> {

    /**
     * Declares no other initializers to run first. DataComponent, TmgApiConfig, OAuthInterceptor,
     * VerificationAppInfo and TmgApi must therefore already be registered when either factory
     * runs.
     */
    override fun dependencies() = emptyList<Class<out Initializer<*>>>()

    /**
     * Both factory lambdas capture this context and serviceLocator and use them whenever they run.
     */
    override fun create(context: Context) {
        val serviceLocator = AndroidServiceLocator.requireFrom(context)

        // getVerificationWebComponent reaches this registration through getService on the locator.
        serviceLocator.registerLazy(VerificationWebComponent::class.java) {
            val dataComponent: DataComponent = serviceLocator.requireService(DataComponent::class.java)
            val tmgApiConfig: TmgApiConfig = serviceLocator.requireService(TmgApiConfig::class.java)
            val oAuthInterceptor: OAuthInterceptor = serviceLocator.requireService(OAuthInterceptor::class.java)
            val verificationAppInfo: VerificationAppInfo = serviceLocator.requireService(VerificationAppInfo::class.java)
            // TmgApi is passed on only so that createWebComponent can take its verificationApi.
            val tmgApiLibrary: TmgApi = serviceLocator.requireService(TmgApi::class.java)

            createWebComponent(
                context,
                dataComponent,
                tmgApiConfig,
                oAuthInterceptor,
                verificationAppInfo,
                tmgApiLibrary
            )
        }

        // Builds its own web dependencies through a second createWebComponent call and does not
        // reuse the registered VerificationWebComponent. Its apiKey and its repository (the
        // gateway's verification) are taken from the result.
        serviceLocator.registerLazy(VerificationUiComponent::class.java) {
            val dataComponent: DataComponent = serviceLocator.requireService(DataComponent::class.java)
            val tmgApiConfig: TmgApiConfig = serviceLocator.requireService(TmgApiConfig::class.java)
            val oAuthInterceptor: OAuthInterceptor = serviceLocator.requireService(OAuthInterceptor::class.java)
            val verificationAppInfo: VerificationAppInfo = serviceLocator.requireService(VerificationAppInfo::class.java)
            val tmgApiLibrary: TmgApi = serviceLocator.requireService(TmgApi::class.java)

            val webComponent: VerificationWebDependencies = createWebComponent(
                context,
                dataComponent,
                tmgApiConfig,
                oAuthInterceptor,
                verificationAppInfo,
                tmgApiLibrary
            )

            // dataComponent and appInfo are the same objects read from the locator above, which
            // were also given to createWebComponent.
            val componentBuilder = VerificationComponentBuilder()
            componentBuilder.dataComponent = dataComponent
            componentBuilder.apiKey = webComponent.apiKey
            componentBuilder.repository = webComponent.repository
            // Each run of this factory builds a new navigator and permission.
            // LiveVerificationPermission never permits, so verify and givePermission on it always
            // go to the terms path.
            componentBuilder.navigator = WebVerificationNavigator()
            componentBuilder.permission = LiveVerificationPermission()
            componentBuilder.appInfo = verificationAppInfo
            val component = componentBuilder.build()

            // The UI builder is used only as a holder: its fields go straight into the
            // VerificationUiComponentImpl constructor instead of through a build step.
            val uiBuilder = VerificationUiComponentBuilder()
            uiBuilder.component = component
            uiBuilder.context = context
            // fails when the required component was not set
            Preconditions.checkBuilderRequirement(uiBuilder.component, VerificationComponent::class.java)
            // Only component is checked; context comes from create and reaches the constructor
            // unchecked.
            VerificationUiComponentImpl(uiBuilder.component, uiBuilder.context)
        }
    }

    /**
     * Keeps no state of its own, so each of the two factories gets its own builder and its own
     * result.
     */
    private fun createWebComponent(
        context: Context,
        snsDataComponent: DataComponent,
        tmgApiConfig: TmgApiConfig,
        oAuthInterceptor: OAuthInterceptor,
        verificationAppInfo: VerificationAppInfo,
        tmgApiLibrary: TmgApi
    ): VerificationWebDependencies {
        val builder = VerificationWebComponentBuilder()
        builder.context = context
        builder.dataComponent = snsDataComponent
        builder.apiKey = tmgApiConfig.apiKey2
        builder.oAuthInterceptor = oAuthInterceptor
        builder.appInfo = verificationAppInfo
        // configRepository and tmgVerificationApi come from the passed components, not from the
        // service locator.
        val configRepository: ConfigRepository = snsDataComponent.config()
        builder.configRepository = configRepository
        val verificationApi: TmgVerificationApi = tmgApiLibrary.verificationApi()
        builder.tmgVerificationApi = verificationApi
        // fails when one of the required bindings was not set
        Preconditions.checkBuilderRequirement(builder.context, Context::class.java)
        Preconditions.checkBuilderRequirement(builder.apiKey, String::class.java)
        Preconditions.checkBuilderRequirement(builder.appInfo, VerificationAppInfo::class.java)
        Preconditions.checkBuilderRequirement(builder.oAuthInterceptor, OAuthInterceptor::class.java)
        Preconditions.checkBuilderRequirement(builder.configRepository, ConfigRepository::class.java)
        Preconditions.checkBuilderRequirement(builder.tmgVerificationApi, TmgVerificationApi::class.java)
        Preconditions.checkBuilderRequirement(builder.dataComponent, DataComponent::class.java)
        return VerificationWebDependencies(
            builder.apiKey,
            builder.appInfo,
            builder.oAuthInterceptor,
            builder.configRepository,
            builder.tmgVerificationApi
        )
    }
}
