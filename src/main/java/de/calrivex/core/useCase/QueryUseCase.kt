/*
 * Marker interface with no members, generic over a Result type only.
 */
package de.calrivex.core.useCase

interface QueryUseCase<Result>
