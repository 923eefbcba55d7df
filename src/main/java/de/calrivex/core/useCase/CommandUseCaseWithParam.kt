/*
 * Marker interface with no members, generic over a Param type only.
 */
package de.calrivex.core.useCase

interface CommandUseCaseWithParam<Param>
