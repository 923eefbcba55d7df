package de.renmezo.oasisplayer.cast

import android.view.View

class OasisCastNoop : OasisCast {
    /**
     * Connection state is set to NoDeviceAvailable when constructed.
     */
    val state = OasisCastState(connectionState = OasisCastConnectionState.NoDeviceAvailable)

    // Casting is a device service that this build has no connection to: the button stays hidden,
    // playback commands do nothing and the state never changes, so listeners are not called.
    fun setUpMediaRouteButton(button: View) {
        button.visibility = View.GONE
    }

    fun play() {}

    fun pause() {}

    fun addCastStateListener(listener: (OasisCastState) -> Unit) {}

    fun removeCastStateListener(listener: (OasisCastState) -> Unit) {}
}
