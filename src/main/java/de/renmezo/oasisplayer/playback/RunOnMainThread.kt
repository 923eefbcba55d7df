package de.renmezo.oasisplayer.playback

import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the block
internal fun runOnMainThreadBody(block: () -> Unit): suspend CoroutineScope.() -> Unit = { block() }
