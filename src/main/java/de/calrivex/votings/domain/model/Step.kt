/*
 * A sealed marker for step kinds, so a `when` over Step can be exhaustive.
 */
package de.calrivex.votings.domain.model

sealed interface Step
