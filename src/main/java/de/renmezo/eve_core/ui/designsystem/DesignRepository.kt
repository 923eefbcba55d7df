/*
 * Holds the DesignApi passed to its constructor and declares no methods of its own.
 */
package de.renmezo.eve_core.ui.designsystem

class DesignRepository(val designApi: DesignApi)
