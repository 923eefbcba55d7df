/*
 * Holds the process-wide counter that UiInterfaceProviderImpl changes and logs on construction and
 * finalization.
 */
package de.renmezo.oasisplayer.oasisui

var instanceCount = 0
