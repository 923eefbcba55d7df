// Stand-in for the Datadog Android SDK 1.x credentials (com.datadog.android.core.configuration.Credentials).
package com.datadog.android.core.configuration

data class Credentials(
    val clientToken: String,
    val envName: String,
    val variant: String,
    val rumApplicationId: String?,
    val serviceName: String? = null
)
