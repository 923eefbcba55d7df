/*
 * Declares an empty nested Module object inside an interface with no members.
 */
package io.wondrous.sns.streamer.effects

interface StreamerEffectsBottomSheetComponent {

    object Module {}
}
