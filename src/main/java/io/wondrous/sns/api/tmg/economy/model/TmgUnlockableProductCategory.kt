/*
 * Annotation with SOURCE retention and an empty companion, so it is absent at runtime.
 */
package io.wondrous.sns.api.tmg.economy.model

@Retention(AnnotationRetention.SOURCE)
annotation class TmgUnlockableProductCategory {
    companion object
}
