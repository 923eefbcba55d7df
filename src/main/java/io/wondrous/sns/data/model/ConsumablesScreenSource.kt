/*
 * Annotation with SOURCE retention, so it is not kept in compiled classes.
 */
package io.wondrous.sns.data.model

@Retention(AnnotationRetention.SOURCE)
annotation class ConsumablesScreenSource {
    companion object
}
