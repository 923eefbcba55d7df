/*
 * Base for update objects that record which enum fields changed.
 */
package io.wondrous.sns.data.model

abstract class Update<F : Enum<F>> {
    val changedFields = mutableSetOf<F>()
}
