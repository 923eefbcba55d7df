/*
 * Singleton object with no members in the my-details package.
 */
package io.wondrous.sns.profile.edit.details

object Module
