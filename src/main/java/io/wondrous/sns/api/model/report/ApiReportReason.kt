/*
 * Documented annotation, kept in source only, with an empty companion object.
 */
package io.wondrous.sns.api.model.report

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class ApiReportReason {
    companion object
}
