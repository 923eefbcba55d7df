/*
 * Selection cap and current count; enabled defaults to true only when maxSelectCount is above 0.
 */
package sns.profile.edit.page.module.select

data class ProfileEditSelectCounterState(
    val maxSelectCount: Int,
    val selectedItemCount: Int,
    val enabled: Boolean = maxSelectCount > 0
)
