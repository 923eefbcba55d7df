// Stand-in for the Datadog Android SDK 1.x consent values (com.datadog.android.privacy.TrackingConsent).
package com.datadog.android.privacy

enum class TrackingConsent { GRANTED, NOT_GRANTED, PENDING }
