/*
 * Keeps a duplicate-free set of items that several threads share.
 */
package io.wondrous.sns.data.tmg.experiment

import java.util.concurrent.CopyOnWriteArraySet

class ExperimentAssignmentStore<E> {

    val items = CopyOnWriteArraySet<E>()

}
