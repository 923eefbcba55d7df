// Stand-in for the Datadog Android SDK 1.x view tracking strategies (com.datadog.android.rum.tracking).
package com.datadog.android.rum.tracking

interface ViewTrackingStrategy

class MixedViewTrackingStrategy(val trackExtras: Boolean) : ViewTrackingStrategy
