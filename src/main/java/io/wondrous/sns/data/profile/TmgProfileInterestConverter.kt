/*
 * Declares an empty singleton object with no members or logic.
 */
package io.wondrous.sns.data.profile

object TmgProfileInterestConverter
