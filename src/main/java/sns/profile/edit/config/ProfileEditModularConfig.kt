/*
 * Declares a lookup from a string key to an optional ProfileEditConfig.
 */
package sns.profile.edit.config

interface ProfileEditModularConfig {
    fun configFor(key: String): ProfileEditConfig?
}
