/*
 * An abstract BroadcastReceiver base, so subclasses must still implement onReceive.
 */
package io.wondrous.sns.profile.modular.data.receiver

import android.content.BroadcastReceiver

abstract class SnsProfileBroadcastReceiver : BroadcastReceiver() {

    companion object
}
