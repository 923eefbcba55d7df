/*
 * Declares an empty singleton object with no members or behavior.
 */
package sns.profile.edit.config

object ProfileEditSource
