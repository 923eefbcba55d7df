// Stand-in for the Open Measurement SDK (ad viewability measurement, an ad service that no
// registry serves): the calls the player makes, doing no measurement. Activation is remembered.
package com.iab.omid.library.prosiebensat1digitalde

import android.content.Context

object Omid {
    @JvmStatic
    var isActive = false
        private set

    @JvmStatic
    fun activate(context: Context) {
        isActive = true
    }
}
