package sns.profile.edit.page.module.select

import java.io.Serializable

/**
 * State of a module that lets the user select
 * one or multiple items from a list.
 */
internal data class ProfileEditSelectState<T : Serializable>(
    /**
     * A list of available items.
     */
    val availableOptions: List<T>,
    /**
     * An initial selection.
     */
    val currentSelection: Set<T>,
    /**
     * What's currently selected by the user.
     */
    val userSelected: Set<T>
)
