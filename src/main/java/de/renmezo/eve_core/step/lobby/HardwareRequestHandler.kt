/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package de.renmezo.eve_core.step.lobby

class HardwareRequestHandler()
