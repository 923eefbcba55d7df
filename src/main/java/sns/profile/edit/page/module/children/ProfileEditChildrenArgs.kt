/*
 * Parcelable arguments for the children edit page: a select-module config of HasChildren options
 * plus an optional trigger name.
 */
package sns.profile.edit.page.module.children

import android.os.Parcelable
import io.wondrous.sns.data.model.HasChildren
import kotlinx.parcelize.Parcelize
import sns.profile.edit.config.ProfileEditSelectModule

@Parcelize
data class ProfileEditChildrenArgs(
    val triggerName: String? = null,
    val config: ProfileEditSelectModule<HasChildren>
) : Parcelable
