package io.wondrous.sns.data.tmg.experiment

import sr.ItemSet

/**
 * Pending and recorded assignments each use a separate instance.
 */
class ExperimentAssignmentStore<E> {

    val items = ItemSet<E>()

}
