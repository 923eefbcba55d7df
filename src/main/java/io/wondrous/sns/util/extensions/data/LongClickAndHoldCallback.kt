/*
 * Callback pair marking when a long click starts and when it ends.
 */
package io.wondrous.sns.util.extensions.data

interface LongClickAndHoldCallback {
    fun onLongClickStart()
    fun onLongClickEnd()
}
