/*
 * Marker interface with no members, named for commands that take no parameter.
 */
package de.calrivex.core.useCase

interface CommandUseCase
