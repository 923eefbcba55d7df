/*
 * Marker interface with no members, generic over both Param and Result types.
 */
package de.calrivex.core.useCase

interface QueryUseCaseWithParam<Param, Result>
