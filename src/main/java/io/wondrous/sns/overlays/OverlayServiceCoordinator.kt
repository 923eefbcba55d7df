/*
 * Carries the application instance and is registered in the service locator at startup.
 */
package io.wondrous.sns.overlays

import android.app.Application

class OverlayServiceCoordinator(val application: Application)
