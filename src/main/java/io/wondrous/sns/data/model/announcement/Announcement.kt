/*
 * Sealed base type, so a when over its subclasses can be exhaustive without an else branch.
 */
package io.wondrous.sns.data.model.announcement

sealed class Announcement
