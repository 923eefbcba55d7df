/*
 * Pairs a skip-line dialog type with the queue info it goes with.
 */
package io.wondrous.sns.nextdate.viewer

import io.wondrous.sns.data.model.nextdate.SnsNextDateQueueInfo

data class SkipLineDialogData(val dialogType: SkipLineDialogType, val queueInfo: SnsNextDateQueueInfo)
