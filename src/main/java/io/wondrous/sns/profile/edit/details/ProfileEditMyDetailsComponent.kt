/*
 * Declares the details component interface, holding only an empty companion object and an empty
 * nested Builder interface.
 */
package io.wondrous.sns.profile.edit.details

interface ProfileEditMyDetailsComponent {

    companion object

    interface Builder
}
