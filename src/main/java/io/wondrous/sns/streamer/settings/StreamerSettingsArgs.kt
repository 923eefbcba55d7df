/*
 * Carries one setting's name and on state, and is Parcelable so the list fits into fragment
 * arguments.
 */
package io.wondrous.sns.streamer.settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StreamerSettingsArgs(val name: String, val isOn: Boolean) : Parcelable
