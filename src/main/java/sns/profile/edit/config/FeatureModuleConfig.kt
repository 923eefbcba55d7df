/*
 * Serializable contract for a module that reports whether it is enabled.
 */
package sns.profile.edit.config

import java.io.Serializable

interface FeatureModuleConfig : Serializable {

    val isEnabled: Boolean

}
