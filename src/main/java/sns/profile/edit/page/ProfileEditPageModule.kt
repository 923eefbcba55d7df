/*
 * Declares an empty abstract module class holding only an empty companion object.
 */
package sns.profile.edit.page

internal abstract class ProfileEditPageModule {

    companion object {
    }
}
