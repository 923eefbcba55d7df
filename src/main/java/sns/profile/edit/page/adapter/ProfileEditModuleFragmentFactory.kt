/*
 * Holds the profile edit page arguments it was built with as a read-only property.
 */
package sns.profile.edit.page.adapter

import sns.profile.edit.page.ProfileEditPageArgs

internal class ProfileEditModuleFragmentFactory(val mainArgs: ProfileEditPageArgs)
