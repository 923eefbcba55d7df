/*
 * Declares an empty SnsThemes object with no members.
 */
package io.wondrous.sns.theme

object SnsThemes
