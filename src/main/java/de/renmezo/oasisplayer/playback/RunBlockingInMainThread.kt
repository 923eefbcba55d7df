package de.renmezo.oasisplayer.playback

import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the block and hands back its result
internal fun runBlockingInMainThreadBody(block: () -> Any?): suspend CoroutineScope.() -> Any? = { block() }
