/*
 * Declares an internal interface with no members.
 */
package sns.profile.edit.page.module.gender

internal interface ProfileEditGenderModule
