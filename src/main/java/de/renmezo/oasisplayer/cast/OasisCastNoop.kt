package de.renmezo.oasisplayer.cast

class OasisCastNoop : OasisCast {
    /**
     * Connection state is set to NoDeviceAvailable when constructed.
     */
    val state = OasisCastState(connectionState = OasisCastConnectionState.NoDeviceAvailable)
}
