package com.selvetor.verification.web.di

import android.content.Context
import com.selvetor.verification.appinfo.VerificationAppInfo
import io.wondrous.sns.api.tmg.verification.TmgVerificationApi
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.di.DataComponent
import io.wondrous.sns.oauth.OAuthInterceptor

/**
 * What the web verification's graph is built from; each binding is set before
 * [VerificationWebDependencies] is made.
 */
class VerificationWebComponentBuilder : VerificationWebComponent.Builder {
    lateinit var context: Context
    lateinit var dataComponent: DataComponent
    lateinit var apiKey: String
    lateinit var oAuthInterceptor: OAuthInterceptor
    lateinit var appInfo: VerificationAppInfo
    lateinit var configRepository: ConfigRepository
    lateinit var tmgVerificationApi: TmgVerificationApi
}
