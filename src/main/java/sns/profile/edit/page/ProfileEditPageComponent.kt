/*
 * Declares an empty component interface with an empty nested Builder and companion.
 */
package sns.profile.edit.page

internal interface ProfileEditPageComponent {

    interface Builder {
    }

    companion object {
    }
}
