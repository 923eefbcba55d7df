package com.meetme.util.androidx.lifecycle

import androidx.lifecycle.LiveData

/**
 * A function which creates a [ReplayLiveData]
 */
internal object ReplayFunction : (Any) -> LiveData<Any> {
    /**
     * Each call returns a new instance that starts out holding [value].
     */
    override fun invoke(value: Any): LiveData<Any> {
        return ReplayLiveData(value)
    }
}
