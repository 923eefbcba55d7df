/*
 * Declares no members; its empty companion object can still be the receiver of extension
 * functions.
 */
package sns.profile.edit.page.module.location

abstract class ProfileEditLocationModule {
    companion object
}
