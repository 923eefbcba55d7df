/*
 * Asks FragmentUtils for a parent of the fragment that implements BroadcastCallbackProvider and
 * returns its callback, or null when none is found; JvmName lets Java call it as
 * BroadcastCallbackProviderKt.findBroadcastCallback(fragment).
 */
@file:JvmName("BroadcastCallbackProviderKt")

package io.wondrous.sns

import androidx.fragment.app.Fragment
import com.meetme.util.android.FragmentUtils

fun Fragment.findBroadcastCallback(): BroadcastCallback? {
    return FragmentUtils.findParentOfType(
        this,
        BroadcastCallbackProvider::class.java
    )?.broadcastCallback
}
