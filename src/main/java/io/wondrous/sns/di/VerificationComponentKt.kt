/*
 * Collects the builder's settings in public nullable fields. In build it checks the required ones
 * and picks defaults once, returning a component whose getters hand back those same objects on
 * every call.
 */
package io.wondrous.sns.di

import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.VerificationRepositoryImpl
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.navigation.VerificationNavigator
import com.selvetor.verification.navigation.VerificationNavigatorImpl
import com.selvetor.verification.permission.VerificationDefaultPermission
import com.selvetor.verification.permission.VerificationPermission
import io.wondrous.sns.data.di.DataComponent

/**
 * Builds the verification component (what its generated builder made): the app info and the data
 * component are required; the navigator and permission default to the library's own
 * (VerificationNavigatorImpl, VerificationDefaultPermission) and the repository to the library's
 * VerificationRepositoryImpl.
 */
fun VerificationComponent.Companion.builder(): VerificationComponentBuilder = VerificationComponentBuilder()

class VerificationComponentBuilder : VerificationComponent.Builder {
    var dataComponent: DataComponent? = null
    var apiKey: String? = null
    var appInfo: VerificationAppInfo? = null
    // navigator, permission and repository have no fluent setters; assign them directly before
    // build to override the defaults.
    var navigator: VerificationNavigator? = null
    var permission: VerificationPermission? = null
    var repository: VerificationRepository? = null

    fun appInfo(info: VerificationAppInfo) = apply { appInfo = info }

    fun dataComponent(component: DataComponent) = apply { dataComponent = component }

    fun build(): VerificationComponent {
        // requireNotNull throws IllegalArgumentException whose message names the missing field,
        // for example "appInfo" when appInfo() was never called; dataComponent is checked first.
        val data = requireNotNull(dataComponent) { "dataComponent" }
        val info = requireNotNull(appInfo) { "appInfo" }
        // Defaults are made here, once per build, so two components built by one builder get
        // separate default navigators and repositories unless these fields were set, while the
        // permission default is the single VerificationDefaultPermission value.
        val flowNavigator = navigator ?: VerificationNavigatorImpl()
        val flowPermission = permission ?: VerificationDefaultPermission
        val flowRepository = repository ?: VerificationRepositoryImpl()
        return object : VerificationComponent {
            override fun getVerificationRepository(): VerificationRepository = flowRepository
            override fun getVerificationNavigator(): VerificationNavigator = flowNavigator
            override fun getVerificationPermission(): VerificationPermission = flowPermission
            override fun getVerificationAppInfo(): VerificationAppInfo = info
            override fun getDataComponent(): DataComponent = data
        }
    }
}
