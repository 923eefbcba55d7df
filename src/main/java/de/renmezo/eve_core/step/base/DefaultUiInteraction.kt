package de.renmezo.eve_core.step.base

/**
 * Marker interface with no members.
 */
interface DefaultUiInteraction {

}
