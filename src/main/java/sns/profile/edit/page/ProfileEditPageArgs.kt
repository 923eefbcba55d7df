/*
 * Parcelable page arguments: the trigger name defaults to null and the items to an empty list;
 * @JvmOverloads adds the shorter constructors for Java callers.
 */
package sns.profile.edit.page

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import sns.profile.edit.page.adapter.ProfileEditPageItem

@Parcelize
data class ProfileEditPageArgs @JvmOverloads constructor(
        val triggerName: String? = null,
        val modules: List<ProfileEditPageItem> = emptyList()
) : Parcelable
