/*
 * Parcelable arguments for the language page: the select config and an optional trigger name.
 */
package sns.profile.edit.page.module.language

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import sns.profile.edit.config.ProfileEditSelectModule
import java.util.Locale

@Parcelize
data class ProfileEditLanguageArgs(
    val triggerName: String? = null,
    val config: ProfileEditSelectModule<Locale>
) : Parcelable
