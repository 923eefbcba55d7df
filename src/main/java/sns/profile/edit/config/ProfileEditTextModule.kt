package sns.profile.edit.config

import java.io.Serializable

/**
 * Configuration for free text inputs
 *
 * @property minLength minimum number of symbols
 * @property maxLength maximum number of symbols
 * @property minLines lower boundary of displayed lines in text box
 * @property maxLines upper boundary of displayed lines in text box
 */
data class ProfileEditTextModule(
    val minLength: Int,
    val maxLength: Int,
    val minLines: Int,
    val maxLines: Int
) : Serializable
