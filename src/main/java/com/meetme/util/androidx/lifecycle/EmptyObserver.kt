/*
 * An Observer whose onChanged ignores every value it receives.
 */
package com.meetme.util.androidx.lifecycle

import androidx.lifecycle.Observer

public class EmptyObserver<T> : Observer<T> {
    override fun onChanged(value: T) {
        // No-op
    }
}
