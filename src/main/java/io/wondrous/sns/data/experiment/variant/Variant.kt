/*
 * Member-less marker interface whose type parameter names the value type a variant wraps.
 */
package io.wondrous.sns.data.experiment.variant

interface Variant<T>
