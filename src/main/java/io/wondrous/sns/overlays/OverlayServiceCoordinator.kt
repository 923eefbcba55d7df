package io.wondrous.sns.overlays

import android.app.Application

class OverlayServiceCoordinator(private val application: Application) {

}
