package sns.profile.edit.config

import java.io.Serializable

/**
 * Multi-select always allows empty; single select with minSelectCount of 1 or more requires a
 * selection.
 */
data class ProfileEditSelectModule<VALUE_TYPE>(
    val values: List<VALUE_TYPE>,
    val minSelectCount: Int,
    val maxSelectCount: Int,
) : Serializable {
    /**
     * Flag whether multiple select is disabled
     */
    val singleSelect: Boolean = maxSelectCount <= 1

    /**
     * Flag whether this module is allowed to finish with no selection
     */
    val allowEmpty: Boolean = !singleSelect || minSelectCount <= 0
}
