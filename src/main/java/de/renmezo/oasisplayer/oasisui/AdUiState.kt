package de.renmezo.oasisplayer.oasisui

/**
 * Ad roll state for the UI; each value is null outside an ad roll.
 */
public interface AdUiState {

    /**
     * The length of the currently playing ad roll (if there is one, otherwise null.
     */
    public val adRollLength: Double?

    /**
     * The current offset within the currently playing ad roll (if there is one, otherwise null.
     */
    public val adPositionWithinRoll: Double?
}
