package sns.profile.edit.page.module.height

import java.io.Serializable

/**
 * One height option of the picker, in millimetres.
 */
data class Item(val value: Int) : Serializable
