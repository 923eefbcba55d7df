/*
 * Parcelable pair of client and interaction id that can be passed through Android Bundles and
 * Intents.
 */
package de.renmezo.eve_core.voting

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InteractionLink(val client: String, val interactionId: String): Parcelable
