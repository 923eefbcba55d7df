/*
 * Exposes keys, tokens, client ids and a password stored in a native library; each getter is a JNI
 * call returning a String.
 */
package de.calrivex.core.api

object ApiKeyRetriever {

    /**
     * The library must load before any external call; if loading fails, the object cannot
     * initialize and no getter is usable.
     */
    init {
        System.loadLibrary("api-keys")
    }

    external fun getMiraApiAccessKey(): String

    external fun getVideoPlaybackToken(): String

    external fun getMiddlewareAccessKeyDE(): String

    external fun getMiddlewareAccessKeyAT(): String

    external fun getMiddlewareAccessKeyCH(): String

    external fun getProductionVPaasSecret(): String

    external fun getDataDogRumApplicationId(): String

    external fun getSevenPassProductionClientId(): String

    external fun getStagingVPaasSecret(): String

    external fun getInstabugProductionKey(): String

    external fun getConfigurationMenuPassword(): String

    external fun getDataDogClientToken(): String

    external fun getInstabugDebugKey(): String

    external fun getSevenPassDevelopmentClientId(): String
    external fun getMiraClientId(): String
}
