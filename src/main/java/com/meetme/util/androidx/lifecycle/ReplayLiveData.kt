/*
 * Starts with initialValue and sets its current value again on each onInactive.
 */
package com.meetme.util.androidx.lifecycle

import androidx.lifecycle.LiveData

class ReplayLiveData(private val initialValue: Any): LiveData<Any>(initialValue) {
    override fun onInactive() {
        setValue(value)
    }
}
