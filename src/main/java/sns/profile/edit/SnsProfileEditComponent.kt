/*
 * Internal interface holding only an empty Builder and companion.
 */
package sns.profile.edit

internal interface SnsProfileEditComponent {
    interface Builder {
    }

    companion object
}
