/*
 * Property delegate that, after every assignment, adds its tracked enum field to the update's
 * changed set, even when the new value equals the old one.
 */
package io.wondrous.sns.data.model

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class UpdateObservableField<F : Enum<F>, T>(
    private val owner: Any?,
    initialValue: T,
    private val update: Update<F>,
    private val trackedField: F
) : ObservableProperty<T>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        update.changedFields += trackedField
    }
}
