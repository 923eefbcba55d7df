/*
 * Declares an empty abstract class with no members or behavior.
 */
package sns.profile.edit.internal

abstract class SnsProfileEditFragmentModule
