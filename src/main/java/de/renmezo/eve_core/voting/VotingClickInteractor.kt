/*
 * Applies one click to a list of answer options under a min/max vote rule and reports the outcome
 * as a ClickResult. The selected flags are changed in place on the caller's Dimension objects.
 * With a maximum of one, the options behave like radio buttons. Otherwise each click toggles one
 * option, and clicks that would go below the minimum or above the maximum are refused. isSelected
 * and getSelectedDimensions read the same flags back and match options by id.
 */
package de.renmezo.eve_core.voting

import de.renmezo.eve_core.EveException
import de.renmezo.eve_core.model.AllowedVotesJson
import de.renmezo.eve_core.model.Dimension

class VotingClickInteractor(
    private val dimensions: ArrayList<Dimension>,
    private val allowedVotes: AllowedVotesJson?
) {

    /**
     * Falls back to 1 when there is no rule or no max, whereas onDimensionClicked shadows this
     * with a local and returns NO_RESULT in that case.
     */
    val maxVotes = allowedVotes?.max ?: 1

    fun onDimensionClicked(clickedDimension: Dimension): ClickResult {

        val minVotes = allowedVotes?.min ?: return ClickResult.NO_RESULT
        val maxVotes = allowedVotes.max ?: return ClickResult.NO_RESULT

        val hasSingleAllowedVotes = maxVotes == 1

        // Single-vote mode: selecting one option clears all the others.
        if (hasSingleAllowedVotes) {
            val selectedDimension = dimensions.firstOrNull { it.id == clickedDimension.id }

            // click on selected dimension should deselect it
            if (selectedDimension?.selected == true) {
                // Removing the only vote is allowed only when a minimum of zero permits it;
                // otherwise the click is refused with minQuotaReached.
                if (minVotes == 0) {
                    selectedDimension.selected = false
                    return ClickResult(
                        maxQuotaReached = false,
                        minQuotaReached = false,
                        maxVotes = maxVotes,
                        success = true
                    )
                }
                return ClickResult(
                    maxQuotaReached = false,
                    minQuotaReached = true,
                    maxVotes = maxVotes,
                    success = false
                )
            }

            // Selects the clicked option and clears every other one; if no option has the clicked
            // id, all of them end up cleared and success is still reported.
            dimensions.forEach {
                it.selected = it.id == clickedDimension.id
            }

            return ClickResult(
                maxQuotaReached = false,
                minQuotaReached = false,
                maxVotes = maxVotes,
                success = true
            )
        } else if (hasSingleAllowedVotes) {
            throw EveException.InvalidVotingConfigException("Voting does not clearly specify min/max amount of votes")
        } else {
            val selectedDimensions = dimensions.filter { it.selected }
            val selectedDimension = selectedDimensions.firstOrNull { it.id == clickedDimension.id }

            // Example with min 2: with three selected, 3 - 1 = 2 ≥ 2, so the option is deselected;
            // with two selected, 1 < 2, so the click is refused.
            if (selectedDimension != null) {
                // Check whether minimum is reached (then do not remove the selected dimension, else deselect)
                if ((selectedDimensions.size - 1) >= minVotes) {
                    selectedDimension.selected = false
                    return ClickResult(
                        maxQuotaReached = false,
                        minQuotaReached = false,
                        maxVotes = maxVotes,
                        success = true
                    )
                } else {
                    return ClickResult(
                        maxQuotaReached = false,
                        minQuotaReached = true,
                        maxVotes = maxVotes,
                        success = false
                    )
                }
            } else {
                // Check whether maximum is reached (then do not select, else select)
                if (selectedDimensions.size >= maxVotes) {
                    // Example with max 3: when three options are already selected, a fourth is
                    // refused with maxQuotaReached.
                    return ClickResult(
                        maxQuotaReached = true,
                        minQuotaReached = false,
                        maxVotes = maxVotes,
                        success = false
                    )
                } else {
                    // Looks the option up again by id among all dimensions; an unknown id selects
                    // nothing but still reports success.
                    dimensions.firstOrNull { it.id == clickedDimension.id }?.selected = true

                    return ClickResult(
                        maxQuotaReached = false,
                        minQuotaReached = false,
                        maxVotes = maxVotes,
                        success = true
                    )
                }
            }
        }
    }

    /**
     * Matches by id, so the argument can be a different instance from the stored one.
     */
    fun isSelected(dimension: Dimension): Boolean {
        return dimensions.firstOrNull { it.id == dimension.id }?.selected == true
    }

    /**
     * The new list holds the same Dimension objects, so later flag changes show through it.
     */
    fun getSelectedDimensions(): ArrayList<Dimension> =
        dimensions.filterTo(ArrayList()) { it.selected }

}
