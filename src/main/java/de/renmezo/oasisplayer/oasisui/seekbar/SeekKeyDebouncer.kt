/*
 * Turns repeated key-down calls into seek steps passed to action. When stepIndex is 0, one 5 s
 * step is sent and the index advances. Later calls start a loop that sends the step for the
 * current index every 20 ms, so steps grow from 1 s to 10 s. While that job is active, down() does
 * nothing. Nothing here cancels the job or resets stepIndex.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SeekKeyDebouncer(
    private val scope: CoroutineScope,
    private val action: (deltaMillis: Long) -> Unit,
) {
    internal var debounceJob: Job? = null
    private val delays: List<Long>
    internal var stepIndex = 0

    init {
        // Seek step per tick, growing the longer the key is held
        val list = mutableListOf<Long>()
        // This gives 91 entries: indices 0–19 are 1 s, 20–39 are 2 s, 40–64 are 4 s, 65–89 are 6
        // s, and 90 is 10 s.
        repeat(20) { list.add(1000) }
        repeat(20) { list.add(2000) }
        repeat(25) { list.add(4000) }
        repeat(25) { list.add(6000) }
        list.add(10_000)

        delays = list.toList()        // immutable
    }


    fun down() {
        if (debounceJob?.isActive == true) { return}
        if (stepIndex == 0) {
            action(5_000)
            stepIndex++
        } else {
            debounceJob = scope.launch {
                while (true) {
                    // The loop starts at index 1 (1 s); past index 90 the cap keeps every step at
                    // 10 s.
                    val index = stepIndex.coerceAtMost(delays.size - 1)
                    val delayMs = delays[index]

                    action(delayMs)

                    delay(20)
                    stepIndex += 1
                }
            }
        }
    }


}
