// Stand-in (test class path) for the app's native key library "api-keys", which is not in the
// sources and cannot load on the JVM: Robolectric leaves System.loadLibrary out for the instrumented
// key retriever (robolectric.properties) and its native getters answer here. The SDK keys and
// client ids are stand-in identifiers, which the stand-in servers and SDK stand-ins accept; the
// configuration menu password refuses (a new random value on every call, so no entry matches) unless
// a test sets a stand-in password with the setting "calrivex.configmenu.password".
package de.calrivex.core.api

import java.util.UUID
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(ApiKeyRetriever::class)
class ShadowApiKeyRetriever {
    @Implementation fun getMiraApiAccessKey(): String = "standin-mira-api-key"
    @Implementation fun getVideoPlaybackToken(): String = "standin-video-playback-token"
    @Implementation fun getMiddlewareAccessKeyDE(): String = "standin-middleware-de"
    @Implementation fun getMiddlewareAccessKeyAT(): String = "standin-middleware-at"
    @Implementation fun getMiddlewareAccessKeyCH(): String = "standin-middleware-ch"
    @Implementation fun getProductionVPaasSecret(): String = "standin-vpaas-secret"
    @Implementation fun getStagingVPaasSecret(): String = "standin-vpaas-secret-staging"
    @Implementation fun getDataDogRumApplicationId(): String = "standin-datadog-rum"
    @Implementation fun getDataDogClientToken(): String = "standin-datadog-token"
    @Implementation fun getSevenPassProductionClientId(): String = "standin-sign-in-client"
    @Implementation fun getSevenPassDevelopmentClientId(): String = "standin-sign-in-client-dev"
    @Implementation fun getInstabugProductionKey(): String = "standin-instabug"
    @Implementation fun getInstabugDebugKey(): String = "standin-instabug-debug"
    @Implementation fun getMiraClientId(): String = "standin-mira-client"
    @Implementation fun getConfigurationMenuPassword(): String =
        System.getProperty("calrivex.configmenu.password") ?: UUID.randomUUID().toString()
}
