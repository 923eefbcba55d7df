/*
 * Source-retained, documented annotation with an empty companion object.
 */
package io.wondrous.sns.data.model

@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class UserStreamRole {
    companion object
}
