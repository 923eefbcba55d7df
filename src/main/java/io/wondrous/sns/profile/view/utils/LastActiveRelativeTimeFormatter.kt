/*
 * Declares an internal formatter class with no members, so it produces no output.
 */
package io.wondrous.sns.profile.view.utils

internal class LastActiveRelativeTimeFormatter {

}
