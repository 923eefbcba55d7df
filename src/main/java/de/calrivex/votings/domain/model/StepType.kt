/*
 * The three kinds of step: voting, results and thank-you.
 */
package de.calrivex.votings.domain.model

enum class StepType {
    VOTING,
    RESULTS,
    THANKYOU
}
