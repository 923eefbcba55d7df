/*
 * Holds the about-me page's arguments as a Parcelable, so they can travel in a fragment's argument
 * bundle.
 */
package sns.profile.edit.page.module.aboutme

import kotlinx.parcelize.Parcelize
import android.os.Parcelable
import sns.profile.edit.config.ProfileEditTextModule

@Parcelize
data class ProfileEditAboutMeArgs(
    val triggerName: String? = null,
    val isLiveAbout: Boolean = false,
    val config: ProfileEditTextModule
) : Parcelable
