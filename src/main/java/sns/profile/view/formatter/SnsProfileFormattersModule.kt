/*
 * Declares an internal object with no members in this package.
 */
package sns.profile.view.formatter

internal object SnsProfileFormattersModule
